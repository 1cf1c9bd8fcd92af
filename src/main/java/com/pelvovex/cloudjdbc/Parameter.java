package com.pelvovex.cloudjdbc;

/**
 * SQL参数类
 * <p>
 * 表示SQL语句中的一个参数对象，包含参数的元数据和值信息。
 * 如参数位置、类型、精度、比例、名称等。
 * </p>
 */
public class Parameter
    {
        /**
         * 参数名称
         */
        public String name;

        /**
         * 输出序列
         * <p>
         * 0表示返回值参数。
         * </p>
         */
        public int ordinal;

        /**
         * 本地数据库类型ID
         * <p>
         * 参数在本地数据库中的类型标识符。
         * </p>
         */
        public int rh_typeid;

        /**
         * SQL类型
         * <p>
         * 参数在Java中的SQL类型标识符。
         * </p>
         */
        public int sql_type;

        /**
         * 参数标志位
         * <p>
         * 控制参数的特性。
         * </p>
         */
        public int flag;

        /**
         * 参数精度
         */
        public int prec;

        /**
         * 参数比例
         */
        public int scale;

        /**
         * 参数是否已设置值
         */
        public boolean isSet;

        /**
         * 参数数据长度
         */
        public long datLen;

        /**
         * 参数数据值
         * <p>
         * 参数的实际值。
         * </p>
         */
        public Object dat;

        /**
         * 参数是否已注册
         */
        public boolean isRegist = false;

        /**
         * LOB对象ID
         * <p>
         * 如果参数值为LOB（Large Object）类型，则这里存储LOB对象的ID。
         * </p>
         */
        public long lobId;

        /**
         * 构造函数
         * <p>
         * 创建参数对象并初始化字段为默认值。
         * </p>
         */
        public Parameter()
        {
            name = null;
            // An ordinal of 1 keeps a fresh parameter from being treated as a return value
            // (ordinal 0) by isAllSet and isReturnVale.
            ordinal = 1;
            rh_typeid = 1;
            sql_type = 0;
            flag = 0;
            prec = 0;
            scale = 0;
            datLen = 0;
            dat = null;
        }

        /**
         * LOB参数构造函数
         * <p>
         * 用于创建LOB类型的参数，仅包含LOB ID、数据长度和数据对象。
         * </p>
         *
         * @param lobId  LOB对象ID
         * @param datLen 数据长度
         * @param dat    数据对象
         */
        public Parameter(long lobId, int datLen, Object dat) {
            // Every other field keeps its Java default: ordinal 0, flag 0 and isSet false. As a
            // result isAllSet skips this parameter and isReturnVale reports it as a return value.
            this.lobId = lobId;
            this.datLen = datLen;
            this.dat = dat;
        }

        /**
         * 设置参数信息
         * <p>
         * 使用完整的参数信息设置对象的各个字段。
         * </p>
         *
         * @param name          参数名称
         * @param ordinal       输出序列
         * @param rh_typeid     本地数据库类型ID
         * @param prec          精度
         * @param scale         比例
         * @param flag          标志位
         */
        public void setParamInfo(String name, int ordinal, int rh_typeid, int prec, int scale, int flag)
        {
            if (name != null) this.name = name;
            // A negative ordinal keeps the previous value, while 0 is accepted. For the type, flag
            // and prec, only positive values replace what is stored.
            if (ordinal >= 0) this.ordinal = ordinal;
            if (rh_typeid > 0) {
                this.rh_typeid = rh_typeid;
                this.sql_type = TypesUtil.toJavaType(rh_typeid);
            }

            if (flag > 0) {
                this.flag = flag;
            }
            //prec必须 >0
            if (prec > 0) {
                this.prec = prec;
            }
            //scale 必须>0而且 <= prec
            if (scale > 0 && scale <= prec) {
                this.scale = scale;
            }

            //清除数据
            this.datLen = 0;
            this.dat = null;
        }

        /**
         * 设置参数信息 - 简化版本（无精度和比例）
         * <p>
         * 使用基本参数信息设置对象字段，不包含精度和比例；ordinal不被使用。
         * </p>
         *
         * @param name          参数名称
         * @param ordinal       输出序列
         * @param rh_typeid     本地数据库类型ID
         * @param flag          标志位
         */
        public void setParamInfo(String name, int ordinal, int rh_typeid, int flag) {
            if (name != null) this.name = name;
            if (rh_typeid > 0) {
                this.rh_typeid = rh_typeid;
                this.sql_type = TypesUtil.toJavaType(rh_typeid);
            }

            if (flag > 0) {
                this.flag = flag;
            }

            //清除数据
            this.datLen = 0;
            this.dat = null;
        }

        /**
         * 设置参数信息 - 无名称版本
         * <p>
         * 设置参数的序列号、类型和标志，不包含参数名称。
         * </p>
         *
         * @param ordinal       输出序列
         * @param rh_typeid     本地数据库类型ID
         * @param flag          标志位
         */
        public void setParamInfo(int ordinal, int rh_typeid, int flag) {
            //已有数据时自动设置为3
            if (ordinal >= 0 && datLen > 0) this.ordinal = 3;
            else this.ordinal = ordinal;

            if (rh_typeid > 0) {
                this.rh_typeid = rh_typeid;
                this.sql_type = TypesUtil.toJavaType(rh_typeid);
            }

            // Example: datLen 8, ordinal 1 and flag 1 give ordinal 3 and flag 3. With datLen 0
            // both values are copied as given, negatives included. Unlike the other overloads,
            // this one does not clear the data.
            if (datLen > 0 && flag > 0) {
                this.flag = 3;
            } else
                this.flag = flag;

        }

        /**
         * 获取本地数据库类型ID
         * <p>
         * 返回参数在本地数据库中的类型标识符。
         * </p>
         *
         * @return 本地类型ID
         */
        public int getRh_typeid() {
            return rh_typeid;
        }
    }
