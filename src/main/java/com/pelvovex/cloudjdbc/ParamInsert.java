package com.pelvovex.cloudjdbc;

/**
 * 插入行类
 * <p>
 * 提供了逐步构建insert语句的功能，支持多个列的插入。
 * </p>
 * <p>
 * 使用流程:
 * 1. 创建ParamInsert对象并指定表名
 * 2. 使用insertRow方法逐个添加列
 * 3. 调用getInsertString获取最终的INSERT语句
 * </p>
 */
class ParamInsert {
    /**
     * 表名
     * <p>
     * 要插入数据的目标表的名称。
     * </p>
     */
    private String tableName = null;

    /**
     * 插入的列名
     * <p>
     * 累积构建的列名列表，各列名用逗号分隔。
     * </p>
     */
    private String insertRows = null;

    /**
     * 插入的值
     * <p>
     * 累积构建的值列表，各值用逗号分隔。
     * </p>
     */
    private String insertValues = null;

    /**
     * 完整的INSERT语句
     * <p>
     * 最终生成的INSERT语句，包括表名、列名和值。
     * 格式: insert into TABLE_NAME (column1,column2,...) values (columnValue,columnValue,...)
     * </p>
     */
    private String insertString = null;

    /**
     * 构造函数 - 创建插入行对象
     * <p>
     * 初始化对象，将指定的表名存储，准备后续添加列和值。
     * </p>
     *
     * @param tbName 目标表的名称
     */
    public ParamInsert(String tbName) {
        tableName = tbName;
        insertRows = "";
        insertValues = "";
        insertString = "insert into " + tableName;
    }

    /**
     * 插入一行数据
     * <p>
     * 将列名添加到列名列表，并向值列表添加固定文本columnValue。
     * 传入的列值不会被使用。
     * </p>
     *
     * @param name 列名
     * @param value 列值（未使用）
     */
    public void insertRow(String name, String value) {
        // value is ignored, and every column gets the literal text columnValue.
        insertRows += name + ",";
        insertValues += "columnValue,";
    }

    /**
     * 获取完整的INSERT字符串
     * <p>
     * 根据已添加的列名和值构建完整的INSERT语句。
     * 会去掉最后一个逗号，并组装成完整的INSERT语句格式。
     * </p>
     *
     * @return 完整的INSERT语句
     */
    public String getInsertString() {
        // 去掉末尾的逗号
        String rows = insertRows.substring(0, insertRows.length() - 1);
        // Needs at least one insertRow call, otherwise length - 1 is -1 and substring throws.
        String values = insertValues.substring(0, insertValues.length() - 1);
        // Example: columns a and b on table T give "insert into T (a,b) values
        // (columnValue,columnValue)".
        insertString = "insert into " + tableName + " (" + rows + ") values (" + values + ")";

        return insertString;
    }

    /**
     * 检查是否为同一个表
     * <p>
     * 对比当前表名与给定的表名，判断是否指向同一个表（忽略大小写）。
     * </p>
     *
     * @param tableName 要比对的表名
     * @return 如果两个表名相同返回true，否则返回false
     */
    public boolean isExisted(String tableName) {
        // The comparison ignores case. A null table name from the constructor throws
        // NullPointerException here.
        if (this.tableName.equalsIgnoreCase(tableName)) {
            return true;
        } else {
            return false;
        }
    }
}
