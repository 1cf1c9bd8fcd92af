package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;

import java.sql.SQLException;

/**
 * 参数列表管理类
 * <p>
 * 这个类管理SQL语句中的参数列表，支持添加、查询和更新参数信息。
 * </p>
 *
 */

public class ParamList
    {

        /**
         * 参数数组
         * <p>
         * 存储参数列表中所有参数对象。支持预设大小的初始化或动态扩展。
         * </p>
         */
        private Parameter[] params;

        /**
         * 参数数量
         * <p>
         * 记录当前参数列表中的参数个数。
         * </p>
         */
        private int paramNum;


        /**
         * 构造函数 - 创建空参数列表
         * <p>
         * 初始化参数列表为空状态，供后续添加参数使用。
         * </p>
         */
        public ParamList()
        {
            // params stays null until add(int) is called. Until then getParameters returns null
            // and getParamLob throws NullPointerException.
            this.params = null;
            this.paramNum = 0;
        }

        /**
         * 构造函数 - 创建指定大小的参数列表
         * <p>
         * 预分配指定数量的参数对象空间。
         * </p>
         *
         * @param n 参数个数
         */
        public ParamList(int n)
        {
            // The preallocated slots are default Parameter objects with ordinal 1 and lobId 0.
            // add(long,int,Object) overwrites them starting at slot 0.
            paramNum = n;
            params = new Parameter[paramNum];
            for(int i = 0 ; i < n ; i++)
            {
                params[i] = new Parameter();
            }
        }

        /**
         * 添加一个参数
         * <p>
         * 动态扩展参数数组，添加新参数到列表末尾。
         * 会创建新的参数数组以容纳额外的参数。
         * </p>
         */
        public void add(int ord)
        {
            Parameter para = null;
            // The array grows by exactly one per call and every existing entry is copied. n calls
            // copy n(n-1)/2 references in total.
            Parameter[] newParams = new Parameter[paramNum + 1];

            for(int i = 0; i < paramNum; i++)
            {
                newParams[i] = this.params[i];
            }
            para = new Parameter();
            // Only ordinal is set here. All other fields keep the Parameter() defaults.
            para.ordinal = ord;
            newParams[paramNum] = para;
            params = newParams;
            paramNum++;
        }

        /**
         * 添加LOB参数数据
         * <p>
         * 这个方法用来存储用于LOB（大对象）处理的参数数据，
         * 包括LOB ID、数据长度和实际数据内容。
         * </p>
         *
         * @param lobId  LOB对象ID
         * @param datLen 数据长度
         * @param dat    实际数据对象
         */
        public void add(long lobId, int datLen, Object dat) {
            // A lobId of 0 in slot 0 means no LOB is stored yet, so the count restarts and LOB
            // entries overwrite the slots from the start. The array is never grown, so more calls
            // than its length throw ArrayIndexOutOfBoundsException, and params must be non-null
            // and non-empty. Passing a lobId of 0 keeps restarting at slot 0.
            if (params[0].lobId == 0L) {
                this.paramNum = 0;
            }
            params[this.paramNum++] = new Parameter(lobId, datLen, dat);
        }

        /**
         * 设置参数信息
         * <p>
         * 为指定位置的参数设置完整的元数据信息，包括名称、本地类型ID、精度、标度和标志。
         * </p>
         *
         * @param n             参数索引
         * @param name          参数名称
         * @param ords          输出序列
         * @param nativeTypeId  本地数据库类型ID
         * @param prec          精度
         * @param scale         标度
         * @param flag          标志
         * @throws SQLException 当索引越界时
         */
        public void setParamInfo(int n, String name, int ords, int nativeTypeId, int prec, int scale, int flag) throws SQLException
        {
            // Only the upper bound is checked. A negative n passes this check and then fails on
            // the array access.
            checkParamIndex(n);

            params[n].setParamInfo(name, ords, nativeTypeId, prec, scale, flag);
        }

        /**
         * 设置参数信息 - 简化版本
         * <p>
         * 为指定参数设置基本信息（名称、类型、标志），不包含精度和标度。
         * </p>
         *
         * @param n            参数索引
         * @param name         参数名称
         * @param ords         输出序列
         * @param nativeTypeId 本地数据库类型ID
         * @param flag         标志
         * @throws SQLException 当索引越界时
         */
        public void setParamInfo(int n, String name, int ords, int nativeTypeId, int flag) throws SQLException
        {
            checkParamIndex(n);
            params[n].setParamInfo(name, ords, nativeTypeId, flag);
        }

        /**
         * 按参数名设置参数信息
         * <p>
         * 根据参数名称（忽略大小写）查找并设置参数的类型、标度和标志。
         * </p>
         *
         * @param name         参数名称
         * @param nativeTypeId 本地数据库类型ID
         * @param scale        标度
         * @param flag         标志
         * @return 如果找到并设置了参数返回true，否则返回false
         */
        public boolean setParamInfo(String name, int nativeTypeId, int scale, int flag) {
            for (int i = 0; i < this.paramNum; i++) {
                Parameter param = this.params[i];
                // The first case-insensitive name match wins, and unnamed parameters are skipped.
                // Unlike the Parameter setters, zero and negative values are stored as given, and
                // prec is not touched.
                if (param.name != null && param.name.compareToIgnoreCase(name) == 0) {
                    param.rh_typeid = nativeTypeId;
                    param.sql_type = TypesUtil.toJavaType(param.rh_typeid);
                    param.scale = scale;
                    param.flag = flag;
                    return true;
                }
            }
            return false;
        }

        /**
         * 设置参数信息 - 无名称版本
         * <p>
         * 为指定索引参数设置类型、序列和标志，不设置名称。
         * </p>
         *
         * @param n               参数索引
         * @param ords            输出序列
         * @param nativeTypeId    本地数据库类型ID
         * @param flag    标志
         * @throws SQLException 当索引越界时
         */
        public void setParamInfo(int n, int ords, int nativeTypeId, int flag) throws SQLException
        {
            checkParamIndex(n);
            params[n].setParamInfo(ords, nativeTypeId, flag);
        }

        /**
         * 设置参数执行结果
         * <p>
         * 保存指定参数的最终执行结果，包括返回类型、数据长度和实际数据。
         * </p>
         *
         * @param n             参数索引
         * @param nativeTypeId  本地数据库类型ID
         * @param datLen        数据长度
         * @param dat           实际数据字节数组
         */
        public void setParamResult(int n, int nativeTypeId, int datLen, byte[] dat)
        {
            // No index check is done here, and isSet is left unchanged.
            Parameter param = params[n];
            param.rh_typeid = nativeTypeId;
            param.sql_type = TypesUtil.toJavaType(nativeTypeId);

            param.datLen = datLen;
            param.dat = dat;
        }

        /**
         * 设置参数对象 - 完整版本
         * <p>
         * 设置参数的所有信息，包括类型、数据、序列和名称。
         * </p>
         *
         * @param n       参数索引
         * @param type    数据库类型
         * @param ordinal 序列号
         * @param len     数据长度
         * @param obj     参数对象
         * @param name    参数名称
         * @throws SQLException 当索引越界时
         */
        public void setObject(int n, short type, short ordinal, long len, Object obj, String name) throws SQLException
        {
            // isSet is set so isAllSet counts the parameter. sql_type is derived from type through
            // TypesUtil.
            checkParamIndex(n);
            Parameter param = params[n];
            param.name = name;
            param.rh_typeid = type;
            param.sql_type = TypesUtil.toJavaType(type);
            param.datLen = len;
            param.dat = obj;
            param.isSet = true;
            param.ordinal = ordinal;
        }

        /**
         * 设置参数对象 - 无名称版本
         * <p>
         * 设置参数的类型、数据和序列，不设置名称。
         * </p>
         *
         * @param n       参数索引
         * @param type    数据库类型
         * @param ordinal 序列号
         * @param len     数据长度
         * @param obj     参数对象
         * @throws SQLException 当索引越界时
         */
        public void setObject(int n, short type, short ordinal, long len, Object obj) throws SQLException
        {
            // The name is left as it was.
            checkParamIndex(n);
            Parameter param = params[n];
            param.rh_typeid = type;
            param.sql_type = TypesUtil.toJavaType(type);
            param.datLen = len;
            param.dat = obj;
            param.isSet = true;
            param.ordinal = ordinal;
        }

        /**
         * 获取所有参数
         * <p>
         * 返回内部的参数数组引用。
         * </p>
         *
         * @return 参数数组
         */
        public Parameter[] getParameters()
        {
            // Returns the internal array, not a copy. After a LOB add it can hold slots beyond
            // getParamNum().
            return this.params;
        }

        /**
         * 获取参数的Java类型
         * <p>
         * 返回指定参数的SQL类型ID。
         * </p>
         *
         * @param n 参数索引
         * @return Java类型ID
         */
        public int getParamType(int n)
        {
            return params[n].sql_type;
        }

        /**
         * 判断参数是否为返回值参数
         * <p>
         * 如果参数列表为空返回false；否则ordinal为0时返回true。
         * </p>
         *
         * @param n 参数索引
         * @return 如果是返回值参数返回true，否则返回false
         */
        public  boolean isReturnVale(int n)
        {
            // Only a null or empty array is guarded, and n is not range-checked. An entry made by
            // Parameter(long,int,Object) has ordinal 0, so it reads as a return value.
            if (null != params && 0 != params.length)
            {
                return params[n].ordinal == 0;
            }
            else
            {
                return false;
            }
        }

        /**
         * 获取参数的本地数据库类型ID
         * <p>
         * 返回指定参数的本地数据库类型标识符。
         * </p>
         *
         * @param n 参数索引
         * @return 本地类型ID
         */
        public int getParamNativeType(int n)
        {
            return params[n].rh_typeid;
        }

        /**
         * 获取参数的Java类型ID
         * <p>
         * 返回指定参数的SQL类型ID。
         * </p>
         *
         * @param n 参数索引
         * @return Java类型ID
         */
        public int getParamJavaType(int n)
        {
            return params[n].sql_type;
        }

        /**
         * 获取参数的数据长度
         * <p>
         * 返回指定参数的数据长度。
         * </p>
         *
         * @param n 参数索引
         * @return 数据长度
         */
        public long getParamLength(int n)
        {
            return params[n].datLen;
        }

        /**
         * 获取参数的标度
         * <p>
         * 返回指定参数的标度值。
         * </p>
         *
         * @param n 参数索引
         * @return 标度值
         */
        public long getParamScal(int n)
        {
            return params[n].scale;
        }

        /**
         * 获取参数的输出序列
         * <p>
         * 返回指定参数的ordinal值。
         * </p>
         *
         * @param n 参数索引
         * @return 序列号
         */
        public int getParaminoutType(int n)
        {
            return params[n].ordinal;
        }

        /**
         * 获取参数的数据
         * <p>
         * 返回指定参数的实际数据。
         * </p>
         *
         * @param n 参数索引
         * @return 参数数据对象
         */
        public Object getParamData(int n)
        {
            return params[n].dat;
        }

        /**
         * 设置参数数据
         * <p>
         * 直接设置指定参数的数据对象。
         * </p>
         *
         * @param n   参数索引
         * @param dat 参数数据对象
         */
        void setParamData(int n, Object dat)
        {
            params[n].dat = dat;
        }

        /**
         * 设置参数名称
         * <p>
         * 为指定参数设置名称。
         * </p>
         *
         * @param n    参数索引
         * @param name 参数名称
         */
        void setParamName(int n,String name)
        {
            params[n].name = name;
        }

        /**
         * 判断参数是否已设置
         * <p>
         * 检查指定参数的值是否已经被显式设置。
         * </p>
         *
         * @param n 参数索引
         * @return 如果参数已设置返回true，否则返回false
         */
        public boolean getParamIsSet(int n)
        {
            return params[n].isSet;
        }

        /**
         * 判断参数是否已注册
         * <p>
         * 检查指定参数是否已被注册。
         * </p>
         *
         * @param n 参数索引
         * @return 如果参数已注册返回true，否则返回false
         */
        public boolean getParamIsRegist(int n)
        {
            return this.params[n].isRegist;
        }

        /**
         * 获取参数名称
         * <p>
         * 返回指定参数的名称。
         * </p>
         *
         * @param n 参数索引
         * @return 参数名称
         */
        public String getParamName(int n)
        {
            return params[n].name;
        }

        /**
         * 判断是否所有参数都已设置
         * <p>
         * 检查参数列表中的所有参数是否都已经过设置。
         * 返回值输出参数无需检查。
         * </p>
         *
         * @return 如果所有参数都已设置返回true，否则返回false
         */
        public boolean isAllSet()
        {
            for (int i = 0; i < paramNum; i++) {
                // A parameter passes if it is set, if bit value 2 is set in flag, or if its
                // ordinal is 0. Example: flag 3 & 2 = 2, so it is exempt, while flag 1 & 2 = 0, so
                // it must be set.
                if (!params[i].isSet && ((params[i].flag & 2) == 0) && params[i].ordinal != 0) return false; //返回值输出参数无需检查
            }
            return true;
        }

        /**
         * 清除所有参数的数据
         * <p>
         * 重置所有参数的数据为null，同时清除已设置标志。
         * </p>
         */
        public void paramDatClear()
        {
            // Metadata (name, types, ordinal, flag, prec, scale) is kept. Only the bound values
            // and isSet are reset.
            for(int i = 0 ; i < paramNum ; i++)
            {
                params[i].dat = null;
                params[i].datLen = 0;
                params[i].isSet = false;
            }
        }

        /**
         * 获取参数个数
         *
         * @return 参数个数
         */

        int getParamNum() {
        return this.paramNum;
    }


        /**
         * 检查参数索引有效性
         * <p>
         * 验证参数索引是否在有效范围内，如果超出范围则抛出异常。
         * </p>
         *
         * @param n 参数索引
         * @throws SQLException 当索引超出范围时
         */
        private void checkParamIndex(int n) throws SQLException
        {
            // The bound is the count, not the array length, and the two can differ after a LOB
            // restart.
            if (n < 0 || n >= getParamNum())
            {
                throw Error.createSQLException("[E50036]Beyond the parameter range", ReplaceEnum.excStr.getReplaceStr() + 51042, 51042);
            }
        }

        public Parameter getParamLob(long lobID) {
            // Scans the whole array, including slots past paramNum, and returns the first match. A
            // lobID of 0 matches any non-LOB parameter, whose lobId defaults to 0.
            for(Parameter p:params)
            {
                if(p.lobId==lobID)
                {
                    return p;
                }
            }
            return null;
        }
}
