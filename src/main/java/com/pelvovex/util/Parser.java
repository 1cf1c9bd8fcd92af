package com.pelvovex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parser {

    //判断是否是空字符
    public static boolean isArrayWhiteSpace(char c) {
        // 11 is the vertical tab.
        return (c == ' ') || (c == '\t') || (c == '\n') || (c == '\r') || (c == '\f') || (c == 11);
    }

    /**
     * Returns the text with each ? outside literals padded as " ? " and everything else copied
     * unchanged, e.g. "a=?" becomes "a= ? ".
     */
    public static String replaceProcessing(String sql) {
        boolean addEndDelim = false;
        String sqlString = sql;
        // The trailing ';' makes sure every fragment gets flushed, and it keeps the lookahead at i
        // + 1 after a quote or ':' inside the array. It is removed again at the end.
        if (!sqlString.endsWith(";")) {
            sqlString = sqlString + ";";
            addEndDelim = true;
        }

        char[] aChars = sqlString.toCharArray();
        StringBuilder nativeSql = new StringBuilder(sqlString.length() + 10);

        int fragementStart = 0;
        for (int i = 0; i < aChars.length; ++i) {
            char aChar = aChars[i];
            switch (aChar) {
                case '?':
                    nativeSql.append(aChars, fragementStart, i - fragementStart).append(" ? ");
                    fragementStart = i + 1;
                    break;
                case '\'':
                    //check Q escaped string
                    char qChar = ' ';
                    if (i != 0) {
                        qChar = aChars[i - 1];
                    }
                    // Any q or Q right before the quote opens a q-quoted literal.
                    if ("q".equalsIgnoreCase(String.valueOf(qChar))) {
                        i = Parser.parseQEscape(aChars, i);
                    } else {
                        i = Parser.parseSingleQuotes(aChars, i);
                    }
                    // An unterminated literal runs to the last index, which is the ';' added
                    // above, so the pending fragment is still flushed here.
                    if (aChars[i] == ';') {
                        nativeSql.append(aChars, fragementStart, i - fragementStart + 1);
                        fragementStart = i + 1;
                    }
                    break;
                case ';':
                    nativeSql.append(aChars, fragementStart, i - fragementStart + 1);
                    fragementStart = i + 1;
                    break;
                case '"':
                    i = Parser.parseDoubleQuotes(aChars, i);
                    if (aChars[i] == ';') {
                        nativeSql.append(aChars, fragementStart, i - fragementStart + 1);
                        fragementStart = i + 1;
                    }
                    break;
            }
        }
        if (addEndDelim) {
            nativeSql.deleteCharAt(nativeSql.length() - 1);
        }
        return String.valueOf(nativeSql);
    }

    //sql語句進行分號分割和預编譯語句?統計
    public static int[] countParam(String sql) {
        String replaceSql = sql;
        if (!replaceSql.endsWith(";")) {
            replaceSql = replaceSql + ";";
        }
        int[] count = new int[]{0, 0};
        char[] aChars = replaceSql.toCharArray();

        for (int i = 0; i < aChars.length; ++i) {
            char aChar = aChars[i];

            switch (aChar) {
                case '?':
                    ++count[0];
                    break;
                case '\'':
                    char qChar = ' ';
                    if (i != 0) {
                        qChar = aChars[i - 1];
                    }
                    if (aChars[i + 1] == '\'') {
                        ++i;
                        break;
                    }

                    if ("q".equalsIgnoreCase(String.valueOf(qChar))) {
                        i = Parser.parseQEscape(aChars, i);
                    } else {
                        i = Parser.parseSingleQuotes(aChars, i);
                    }
                    break;
                case ';':
                    ++count[1];
                    break;
                case '"':
                    i = Parser.parseDoubleQuotes(aChars, i);
                    break;
            }
        }

        return count;
    }

    //sql語句進行分號分割和參數化語句：名稱和參數提取
    public static Map<String, Object> countParamByName(String sql) {
        Map<String, Object> paramCount = new HashMap<>();
        boolean addEndDelim = false;
        String sqlString = sql;
        List<String> paramName = new ArrayList<>();
        StringBuilder nativeSql = new StringBuilder();

        int fragementStart = 0;
        if (!sqlString.endsWith(";")) {
            sqlString = sqlString + ";";
            addEndDelim = true;
        }

        char[] aChars = sqlString.toCharArray();
        for (int i = 0; i < aChars.length; ++i) {
            char aChar = aChars[i];

            switch (aChar) {
                case '\'':
                    char qChar = ' ';
                    if (i != 0) {
                        qChar = aChars[i - 1];
                    }
                    if (aChars[i + 1] == '\'') {
                        ++i;
                        break;
                    }

                    if ("q".equalsIgnoreCase(String.valueOf(qChar))) {
                        i = Parser.parseQEscape(aChars, i);
                    } else {
                        i = Parser.parseSingleQuotes(aChars, i);
                    }
                    if (aChars[i] == ';') {
                        nativeSql.append(aChars, fragementStart, i - fragementStart + 1);
                        fragementStart = i + 1;
                    }
                    break;
                case '"':
                    i = Parser.parseDoubleQuotes(aChars, i);
                    if (aChars[i] == ';') {
                        nativeSql.append(aChars, fragementStart, i - fragementStart + 1);
                        fragementStart = i + 1;
                    }
                    break;
                case ':':
                    // ":=" is an assignment, not a parameter.
                    if(aChars[i +1] == '='){
                        break;
                    }
                    paramName.add(Parser.parseParamName(aChars, i));
                    break;
                case ';':
                    nativeSql.append(aChars, fragementStart, i - fragementStart + 1);
                    fragementStart = i + 1;
                    break;
            }
        }
        if (addEndDelim) {
            nativeSql.deleteCharAt(nativeSql.length() - 1);
        }
        paramCount.put("paramName", paramName.toArray(new String[0]));
        paramCount.put("sql", String.valueOf(nativeSql));

        return paramCount;
    }

    //名称參数提取：名称
    public static String parseParamName(char[] qChars, int offset) {
        StringBuilder paramName = new StringBuilder();
        int current = ++offset;
        for (; current < qChars.length; ++current) {
            if (qChars[current] == ' ' || qChars[current] == ',' || qChars[current] == ')' || qChars[current] == ';') {
                break;
            }
            paramName.append(qChars[current]);
        }
        return paramName.toString();
    }

    //單引號处理：引號内括起来的值
    public static int parseSingleQuotes(char[] qChars,
                                         int offset) {
        int current = ++offset;

        for (; current < qChars.length; ++current) {
            if (qChars[current] == '\'') {
                if (qChars[current + 1] == '\'') {
                    ++current;
                } else {
                    return current;
                }
            }
        }

        return current - 1;
    }

    //q'括起单引号
    public static int parseQEscape(char[] qChars,
                                    int offset) {
        int current = ++offset;
        // The character right after the opening quote is the delimiter, e.g. ( in q'(it's)'.
        char qechar = qChars[offset];
        // If "q'" is at the very end, the only delimiter left is the added ';', and it is returned
        // as is.
        if (qechar == ';' && offset == qChars.length - 1) {
            return offset;
        }

        // Every case breaks out, so this loop runs its body at most once and only picks the
        // scanner for the delimiter.
        escape:
        for (; current < qChars.length; ++current) {
            switch (qechar) {
                case '(':
                    current = Parser.parseParenthesis(qChars, current);
                    break escape;
                case '[':
                    current = Parser.parseSquareBrackets(qChars, current);
                    break escape;
                case '{':
                    current = Parser.parseBrace(qChars, current);
                    break escape;
                case '<':
                    current = Parser.parseAngleBrackets(qChars, current);
                    break escape;
                case '\'':
                    current = Parser.parseQSingleQuotes(qChars, current);
                    break escape;
                default:
                    current = Parser.parseOtherEscape(qChars, qechar, current);
                    break escape;
            }
        }

        // A ' delimiter closes with three quotes, and parseQSingleQuotes returns the middle one,
        // so this step moves on to the last. In q''ab''' the scan stops at index 6 and this moves
        // it to 7.
        if (current + 1 < qChars.length && qChars[current + 1] == '\'') {
            ++current;
        }
        return current;
    }

    /**
     * The bracket forms share these rules: they stop at the closer only when a quote follows it
     * and return the index of that quote, e.g. 5 in "q'(a)';". Unterminated text returns the last
     * index.
     */
    public static int parseParenthesis(char[] qChars,
                                        int offset) {
        int current;
        for (current = ++offset; current < qChars.length;
             ++current) {
            if (qChars[current] == ')'
                    && qChars[current + 1] == '\'') {
                return ++current;
            }
        }
        return current - 1;
    }

    public static int parseSquareBrackets(char[] qChars,
                                           int offset) {
        int current;
        for (current = ++offset; current < qChars.length;
             ++current) {
            if (qChars[current] == ']'
                    && qChars[current + 1] == '\'') {
                return ++current;
            }
        }
        return current - 1;
    }

    public static int parseBrace(char[] qChars, int offset) {
        int current;
        for (current = ++offset; current < qChars.length;
             ++current) {
            if (qChars[current] == '}'
                    && qChars[current + 1] == '\'') {
                return ++current;
            }
        }
        return current - 1;
    }

    public static int parseAngleBrackets(char[] qChars,
                                          int offset) {


        int current;
        for (current = ++offset; current < qChars.length;
             ++current) {
            if (qChars[current] == '>'
                    && qChars[current + 1] == '\'') {
                return ++current;
            }
        }
        return current - 1;
    }

    public static int parseQSingleQuotes(char[] qChars,
                                          int offset) {


        int current;
        for (current = ++offset; current < qChars.length;
             ++current) {
            if (current + 2 < qChars.length && qChars[current] == '\''
                    && qChars[current + 1] == '\''
                    && qChars[current + 2] == '\'') {
                return ++current;
            }
        }
        return current - 1;
    }

    /**
     * Any other delimiter closes on the same character followed by a quote, as in q'#x#'.
     */
    public static int parseOtherEscape(char[] qChars, char qechar,
                                        int offset) {
        int current;
        for (current = ++offset; current < qChars.length;
             ++current) {
            if (qChars[current] == qechar
                    && qChars[current + 1] == '\'') {
                return ++current;
            }
        }
        return current - 1;
    }

    //双引号处理：引號内括起来的部分
    public static int parseDoubleQuotes(char[] qChars,
                                         int offset) {


        int current = offset;


        while (current + 1 < qChars.length) {
            if (qChars[++current] == '\"') {
                if (qChars[current + 1] == '\"') {
                    current++;
                    continue;
                }
                break;
            }

        }
        return current;
    }
}
