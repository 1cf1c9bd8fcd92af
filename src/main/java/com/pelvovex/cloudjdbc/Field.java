/*
 * Holds one column's metadata, built from a server type id, a packed precision/scale value, a flag
 * bitmask and the name parts. The first constructor splits a combined name string, and the second
 * takes the parts directly. Both pass the names through replace0x1ToDot, which writes the final
 * tableName, columnLabel and columnName. The type id is mapped through TypesUtil.toJavaType to the
 * value getSQLType returns, and the flag bits answer the key, serial, not-null and hide queries.
 */
package com.pelvovex.cloudjdbc;

 public class Field {
    /**
     * Bit masks tested against flag. Only the not-null, primary, serial and hide bits are read by
     * this class.
     */
    private int FIELD_BASE_TAB = 1;
    private int FIELD_NOT_NULL = 2;
    private int FIELD_IS_PRIMARY = 4;
    private int FIELD_IS_SERIAL = 8;
    private int FIELD_IS_TIMESTAMP = 16;
    private int FIELD_IS_LOB = 32;
    private int FIELD_IS_UNIQUE = 64;
    private int FIELD_IS_ROWID = 128;
    private int FIELD_IS_DUMMY = 256;
    private int FIELD_IS_HIDE = 512;

    private String columnLabel = null;
    private String tableSchema = null;
    private String columnName = null;
    private String tableName = null;
    private String databaseName = null;

    private int sqlType = -1;
    private int redhorseType = -1;
    private int flag;
    private int precision;
    private int scale;


    // fieldTotalName has the form [schema.][table.]column[%label]
    public Field(String fieldTotalName, int fieldTypeID, int fieldPrecisionScale, int fieldFlag, String databaseName) {
        String tableName     = null;
        String fieldName     = null;
        String fieldLabel    = null;
        String[] nameArr     = null;

        // A '%' at index 0 is not treated as a separator, and without a label columnLabel stays
        // null. Example: s.t.c%lbl gives schema s, table t, column c and label lbl.
        int pointIndex = fieldTotalName.indexOf('%');

        if (pointIndex > 0) {
            fieldLabel = fieldTotalName.substring(pointIndex + 1);
            fieldTotalName = fieldTotalName.substring(0, pointIndex);
        } else {
            fieldLabel = null;
        }

        pointIndex = fieldTotalName.indexOf('.');
        // Two parts give table.column and three give schema.table.column. Four or more match no
        // branch and leave table and column null. A trailing dot, as in c., splits to one part,
        // while a leading dot keeps the whole text as the column name.
        if (pointIndex > 0) {
            nameArr = fieldTotalName.split("\\.");
            if (nameArr.length == 3) {
                this.tableSchema = nameArr[0];
                tableName = nameArr[1];
                fieldName = nameArr[2];
            } else if(nameArr.length == 2) {
                tableName = nameArr[0];
                fieldName = nameArr[1];
            } else if (nameArr.length == 1) {
                fieldName = nameArr[0];
            }
        } else {
            tableName = null;
            fieldName = fieldTotalName;
        }
        // This call is what assigns tableName, columnLabel and columnName, so a null argument
        // leaves that field null.
        replace0x1ToDot(tableName, fieldLabel, fieldName);
        this.databaseName = databaseName;
        this.redhorseType = fieldTypeID;
        this.sqlType = TypesUtil.toJavaType(this.redhorseType);
        this.flag = fieldFlag;
        // For numeric columns the int holds precision in its high 16 bits and scale in its low 16,
        // so 0x000A0002 gives precision 10 and scale 2. Other types take the whole value as
        // precision, with scale 0.
        if (this.redhorseType == TypesUtil.REDHORSE_TYPE_NUMERIC) {
            this.precision = fieldPrecisionScale >> 16;
            this.scale = fieldPrecisionScale & '\uffff';
        } else {
            this.precision = fieldPrecisionScale;
            this.scale = 0;
        }
    }

    public Field(String schemaName,String tableName, String columnName, String columnLabel, int fieldTypeID, int fieldPrecisionScale, int fieldFlag, String databaseName) {
        this.tableSchema = schemaName;
        this.tableName = tableName;
        this.columnName = columnName;
        this.columnLabel = columnLabel;
        this.databaseName = databaseName;
        this.redhorseType = fieldTypeID;
        this.sqlType = TypesUtil.toJavaType(this.redhorseType);
        this.flag = fieldFlag;
        if (this.redhorseType == TypesUtil.REDHORSE_TYPE_NUMERIC) {
            this.precision = fieldPrecisionScale >> 16;
            this.scale = fieldPrecisionScale & '\uffff';
        } else {
            this.precision = fieldPrecisionScale;
            this.scale = 0;
        }
        // Called after the direct assignments, so non-null names are overwritten with their
        // converted form and null ones stay null.
        replace0x1ToDot(tableName, columnLabel, columnName);
    }

    /**
     * Each non-null name is encoded with the platform default charset, every 0x01 byte becomes
     * '.', and the bytes are decoded back and stored. Because the first constructor calls this
     * after splitting on '.', a 0x01 inside one part comes out as a literal dot in that part's
     * name. tableSchema is not converted.
     */
    void replace0x1ToDot(String tableName,String filedLabel, String filedName){
        if (tableName != null) {
            byte[] bytes = tableName.getBytes();
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == (byte) 1)
                    bytes[i] = (byte) '.';
            }
            tableName = new String(bytes);
            this.tableName = tableName;
            bytes = null;
        }
        if (filedLabel != null) {
            byte[] bytes = filedLabel.getBytes();
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == (byte) 1)
                    bytes[i] = (byte) '.';
            }
            filedLabel = new String(bytes);
            this.columnLabel = filedLabel;
            bytes = null;
        }

        if (filedName != null) {
            byte[] bytes = filedName.getBytes();
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == (byte) 1)
                    bytes[i] = (byte) '.';
            }
            filedName = new String(bytes);
            this.columnName = filedName;
        }

    }
    /**
     * Example: flag 10 (2 + 8) reports auto-increment and not-null but not primary key.
     */
    public boolean isAutoIncrement() {
        return (this.flag & FIELD_IS_SERIAL) > 0;
    }

    public int getSQLType() {
        return this.sqlType;
    }

    public int getRedhorseType() {
        return this.redhorseType;
    }

    boolean isNotNull() {
        return (this.flag & FIELD_NOT_NULL) > 0;
    }

    /**
     * Fixed answer, whatever the type or flag; isReadOnly likewise always answers false.
     */
    public boolean isSigned() {
        return true;
    }

    public String getColumnLabel() {
        return this.columnLabel;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * Returns the same tableName as getTableName, since no separate table label is stored.
     */
    public String getTableLable() {
        return this.tableName;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public int getPrecision() {
        return this.precision;
    }

    public int getScale() {
        return this.scale;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isPrimaryKey() {
        return (this.flag & FIELD_IS_PRIMARY) > 0;
    }

    public boolean isHide() {
        return (this.flag & FIELD_IS_HIDE) > 0;
    }

    /**
     * BLOB, CLOB, JSON and XML server types count as LOB here, and the FIELD_IS_LOB flag bit is
     * not consulted.
     */
    boolean isLobType() {
        return this.redhorseType == TypesUtil.REDHORSE_TYPE_BLOB || this.redhorseType == TypesUtil.REDHORSE_TYPE_CLOB || this.redhorseType == TypesUtil.REDHORSE_TYPE_JSON || this.redhorseType == TypesUtil.REDHORSE_TYPE_XML;
    }

    /**
     * Compares the column name case-insensitively with CLOBDATA and LOBDATA. It dereferences
     * columnName, so it needs a field whose column name was set.
     */
    boolean isBigObject_FetchDirect() {
        return this.columnName.equalsIgnoreCase("CLOBDATA") || this.columnName.equalsIgnoreCase("LOBDATA");
    }

    String getTableSchema() {
        return this.tableSchema;
    }

    /**
     * Stores the schema as given, without the 0x01 conversion that the names get.
     */
    void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }
}
