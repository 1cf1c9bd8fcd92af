/*
 * Translates between the database's numeric column type codes, java.sql.Types codes, type-name
 * strings and Java class names, using static lookups with no shared state, so the methods can be
 * called in any order from any thread. The short constants define the base codes. Element-typed
 * array codes are 10000 plus the base code. toJavaType and toRedhorseType form a pair that
 * reverses most, but not every, mapping; getRedhorseTypeName and getRedhorseType form a pair for
 * type names. getClassName reports the Java class name for a code. All three code-keyed lookups
 * collapse any code above 10000 to ARRAY before consulting their switch.
 */
package com.pelvovex.cloudjdbc;

import java.sql.Types;

/**
 * 虚谷数据库类型与 Java 类型映射表
 */
public class TypesUtil {
	/**
	 * The base codes run without gaps from 0 to 64, then ARRAY at 65 and the vector codes at 76 to
	 * 78. They are shorts that the lookups widen to int in their case labels, so any new value
	 * must fit in a short (up to 32767); the largest here is 11013. NONE (0) is the value
	 * toRedhorseType returns for a Java code it does not recognise, while toJavaType sends 0 to
	 * its VARCHAR default.
	 */
	static final short REDHORSE_TYPE_NONE = 0;                    //未定义类型
	static final short REDHORSE_TYPE_NULL = 1;                    //NULL
	static final short REDHORSE_TYPE_BOOLEAN = 2;                 //布尔类型
	static final short REDHORSE_TYPE_TINYINT = 3;                 //8位有符号整数
	static final short REDHORSE_TYPE_SMALLINT = 4;                //16位有符号整数
	static final short REDHORSE_TYPE_INTEGER = 5;                 //32位有符号整数
	static final short REDHORSE_TYPE_BIGINT = 6;                  //64位有符号整数
	static final short REDHORSE_TYPE_NUMERIC = 7;                 //变长字节串，表示数值或高精度数值
	static final short REDHORSE_TYPE_FLOAT = 8;                   //单精度浮点
	static final short REDHORSE_TYPE_DOUBLE = 9;                  //双精度浮点
	static final short REDHORSE_TYPE_DATE = 10;                   //日期
	static final short REDHORSE_TYPE_TIME = 11;                   //无时区的时间，时分秒毫秒
	static final short REDHORSE_TYPE_TIME_TZ = 12;                //带时区的时间，时分秒毫秒时区
	static final short REDHORSE_TYPE_DATETIME = 13;               //无时区的时间戳，年月日时分秒毫秒
	static final short REDHORSE_TYPE_DATETIME_TZ = 14;            //带时区的时间戳，年月日时分秒毫秒时区
	static final short REDHORSE_TYPE_INTERVAL_Y = 15;             //年时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_Y2M = 16;           //年月时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_M = 17;             //月时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_D = 18;             //日时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_D2H = 19;           //日时时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_H = 20;             //时时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_D2M = 21;           //日时分时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_H2M = 22;           //时分时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_MI = 23;            //分时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_D2S = 24;           //日时分秒时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_H2S = 25;           //时分秒时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_M2S = 26;           //分秒时间，带时间单位
	static final short REDHORSE_TYPE_INTERVAL_S = 27;             //秒时间，带时间单位
	static final short REDHORSE_TYPE_ROWVERSION = 28;             //版本戳
	static final short REDHORSE_TYPE_GUID = 29;                   //全局唯一标识
	static final short REDHORSE_TYPE_VARCHAR = 30;                //变长字符串，用于存储text
	static final short REDHORSE_TYPE_CHAR0 = 31;                  //定长字符串
	static final short REDHORSE_TYPE_CLOB = 32;                   //超大文本类型，用于存储超长字符串
	static final short REDHORSE_TYPE_BINARY = 33;                 //变长二进制串
	static final short REDHORSE_TYPE_BLOB = 34;                   //超大二进制类型，用于存储二进制串
	/**
	 * Codes 35 to 44, 46 and 61 have no case in any lookup. toJavaType therefore reports them as
	 * VARCHAR, and getRedhorseTypeName and getClassName return null for them.
	 */
	static final short REDHORSE_TYPE_GEOMETRY_OLD = 35;           //几何类型
	static final short REDHORSE_TYPE_POINT_OLD = 36;              //点类型
	static final short REDHORSE_TYPE_BOX_OLD = 37;                //矩形类型
	static final short REDHORSE_TYPE_LINE_OLD = 38;               //线类型
	static final short REDHORSE_TYPE_POLYGON_OLD = 39;            //多边形类型
	static final short REDHORSE_TYPE_BLOB_I = 40;                 //内部BLOB块
	static final short REDHORSE_TYPE_BLOB_S = 41;                 //单存储BLOB，保存于单独的文件
	static final short REDHORSE_TYPE_BLOB_M = 42;                 //多个子文件的BLOB
	static final short REDHORSE_TYPE_BLOB_OM = 43;                //压缩了的多个子文件的BLOB
	static final short REDHORSE_TYPE_STREAM = 44;                 //流类型
	static final short REDHORSE_TYPE_ROWID = 45;                  //行标识类型
	static final short REDHORSE_TYPE_SIBLING = 46;                //兄弟标识类型
	static final short REDHORSE_TYPE_JSON = 47;                   //JSON类型
	static final short REDHORSE_TYPE_POINT = 48;                  //点类型
	static final short REDHORSE_TYPE_LSEG = 49;                   //线段类型
	static final short REDHORSE_TYPE_LINE = 50;                   //线类型
	static final short REDHORSE_TYPE_BOX = 51;                    //矩形类型
	static final short REDHORSE_TYPE_PATH = 52;                   //路径
	static final short REDHORSE_TYPE_POLYGON = 53;                //多边形类型
	static final short REDHORSE_TYPE_CIRCLE = 54;                 //圆类型
	static final short REDHORSE_TYPE_GEOMETRY = 55;               //空间数据类型
	static final short REDHORSE_TYPE_GEOGRAPHY = 56;              //地理数据类型
	static final short REDHORSE_TYPE_BOX2D = 57;                  //二维平面上的包络矩形
	static final short REDHORSE_TYPE_BOX3D = 58;                  //三维空间中的包络长方体
	static final short REDHORSE_TYPE_SPHEROID = 59;               //长椭圆体，用来存储坐标参考系统相关的信息
	static final short REDHORSE_TYPE_RASTER = 60;                 //栅格型数据
	static final short REDHORSE_TYPE_ST_END = 61;                 //内部保留
	static final short REDHORSE_TYPE_BIT = 62;                    //定长二进制串
	static final short REDHORSE_TYPE_VARBIT = 63;                 //变长二进制串
	static final short REDHORSE_TYPE_XML = 64;                    //XML

	/**
	 * This is a plain array code with no element type. Element-typed arrays use the 10000-based
	 * codes below, and toJavaType maps both kinds to Types.ARRAY.
	 */
	static final short REDHORSE_TYPE_ARRAY = 65;				  //数组类型

	//向量类型
	static final short REDHORSE_TYPE_VECTOR = 76;				  //高精度向量
	/**
	 * The vector codes leave 66 to 75 unassigned; those values reach the default branch of every
	 * switch.
	 */
	static final short REDHORSE_TYPE_HALFVEC = 77;    //半精度向量
	static final short REDHORSE_TYPE_SPARSEVEC = 78;  //稀疏向量

	///////////////////////////////////////////////
	//自定义数据类型,内部使用
	static final short REDHORSE_TYPE_BLADE_BEGIN = 101;           //用户自定义数据类型开始
	/**
	 * Codes strictly between BLADE_BEGIN and BLADE_END have no case anywhere, so toJavaType
	 * reports them as VARCHAR and the two string lookups return null.
	 */
	static final short REDHORSE_TYPE_BLADE_END = 1000;            //用户自定义数据类型结束
	/**
	 * Only OBJECT, RECORD, VARRAY, TABLE, CURSOR and REFCUR in this 1001 to 1012 block have cases
	 * in the lookups. REFROW, ITABLE, ROWTYPE, COLTYPE, CUR_REC and PARAM fall to the defaults:
	 * VARCHAR in toJavaType and null in the string lookups.
	 */
	static final short REDHORSE_TYPE_OBJECT = 1001;               //对象类型
	static final short REDHORSE_TYPE_REFROW = 1002;               //引用行的类型
	static final short REDHORSE_TYPE_RECORD = 1003;               //记录类型
	static final short REDHORSE_TYPE_VARRAY = 1004;               //可变数组
	static final short REDHORSE_TYPE_TABLE = 1005;                //临时表
	static final short REDHORSE_TYPE_ITABLE = 1006;               //可嵌套的临时表
	static final short REDHORSE_TYPE_CURSOR = 1007;               //游标类型
	static final short REDHORSE_TYPE_REFCUR = 1008;               //引用游标类型
	static final short REDHORSE_TYPE_ROWTYPE = 1009;              //引用行类型
	static final short REDHORSE_TYPE_COLTYPE = 1010;              //引用列类型
	static final short REDHORSE_TYPE_CUR_REC = 1011;              //游标记录类型
	static final short REDHORSE_TYPE_PARAM = 1012;                //参数类型

	////////////////////////////////////////////////
	//类型最大值
	static final short REDHORSE_TYPE_MAX_ALL = 1013;

	//从10000~10063是数组的内部类型，内部表示形式：10000+原有类型常量
	static final short REDHORSE_TYPE_ARRAY_NONE = 10000;          //未定义类型
	/**
	 * Each array code is 10000 plus its base code. For example, ARRAY_INTEGER 10005 is 10000 +
	 * INTEGER 5, and subtracting 10000 recovers the element code. ARRAY_CHAR 10030 pairs with
	 * VARCHAR 30 and ARRAY_NCHAR 10031 with CHAR0 31 despite the different names. The lookups test
	 * xType > 10000, so each of these except 10000 itself is reported as a plain array, without
	 * its element type.
	 */
	static final short REDHORSE_TYPE_ARRAY_NULL = 10001;          //NULL
	static final short REDHORSE_TYPE_ARRAY_BOOLEAN = 10002;       //布尔类型
	static final short REDHORSE_TYPE_ARRAY_TINYINT = 10003;       //8位有符号整数
	static final short REDHORSE_TYPE_ARRAY_SMALLINT = 10004;      //16位有符号整数
	static final short REDHORSE_TYPE_ARRAY_INTEGER = 10005;       //32位有符号整数
	static final short REDHORSE_TYPE_ARRAY_BIGINT = 10006;        //64位有符号整数
	static final short REDHORSE_TYPE_ARRAY_NUMERIC = 10007;       //变长字节串，表示数值或高精度数值
	static final short REDHORSE_TYPE_ARRAY_FLOAT = 10008;         //单精度浮点
	static final short REDHORSE_TYPE_ARRAY_DOUBLE = 10009;        //双精度浮点
	static final short REDHORSE_TYPE_ARRAY_DATE = 10010;          //日期
	static final short REDHORSE_TYPE_ARRAY_TIME = 10011;          //无时区的时间，时分秒毫秒
	static final short REDHORSE_TYPE_ARRAY_TIME_TZ = 10012;       //带时区的时间，时分秒毫秒时区
	static final short REDHORSE_TYPE_ARRAY_DATETIME = 10013;      //无时区的时间戳，年月日时分秒毫秒
	static final short REDHORSE_TYPE_ARRAY_DATETIME_TZ = 10014;   //带时区的时间戳，年月日时分秒毫秒时区
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_Y = 10015;    //年时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_Y2M = 10016;  //年月时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_M = 10017;    //月时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_D = 10018;    //日时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_D2H = 10019;  //日时时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_H = 10020;    //时时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_D2M = 10021;  //日时分时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_H2M = 10022;  //时分时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_MI = 10023;   //分时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_D2S = 10024;  //日时分秒时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_H2S = 10025;  //时分秒时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_M2S = 10026;  //分秒时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_INTERVAL_S = 10027;    //秒时间，带时间单位
	static final short REDHORSE_TYPE_ARRAY_ROWVERSION = 10028;    //版本戳
	static final short REDHORSE_TYPE_ARRAY_GUID = 10029;          //全局唯一标识
	static final short REDHORSE_TYPE_ARRAY_CHAR = 10030;          //变长字符串，用于存储普通字符串
	static final short REDHORSE_TYPE_ARRAY_NCHAR = 10031;         //字符串
	static final short REDHORSE_TYPE_ARRAY_CLOB = 10032;          //超大文本类型，用于存储超长字符串
	static final short REDHORSE_TYPE_ARRAY_BINARY = 10033;        //变长二进制串
	static final short REDHORSE_TYPE_ARRAY_BLOB = 10034;          //超大二进制类型，用于存储二进制串
	static final short REDHORSE_TYPE_ARRAY_GEOMETRY_OLD = 10035;  //几何类型
	static final short REDHORSE_TYPE_ARRAY_POINT_OLD = 10036;     //点类型
	static final short REDHORSE_TYPE_ARRAY_BOX_OLD = 10037;       //矩形类型
	static final short REDHORSE_TYPE_ARRAY_LINE_OLD = 10038;      //线类型
	static final short REDHORSE_TYPE_ARRAY_POLYGON_OLD = 10039;   //多边形类型
	static final short REDHORSE_TYPE_ARRAY_BLOB_I = 10040;	      //内部BLOB块
	static final short REDHORSE_TYPE_ARRAY_BLOB_S = 10041;        //单存储BLOB，保存于单独的文件
	static final short REDHORSE_TYPE_ARRAY_BLOB_M = 10042;        //多个子文件的BLOB
	static final short REDHORSE_TYPE_ARRAY_BLOB_OM = 10043;       //压缩了的多个子文件的BLOB
	static final short REDHORSE_TYPE_ARRAY_STREAM = 10044;        //流类型
	static final short REDHORSE_TYPE_ARRAY_ROWID = 10045;         //行标识类型
	static final short REDHORSE_TYPE_ARRAY_SIBLING = 10046;       //兄弟标识类型
	static final short REDHORSE_TYPE_ARRAY_JSON = 10047;          //JSON类型
	static final short REDHORSE_TYPE_ARRAY_POINT = 10048;         //点类型
	static final short REDHORSE_TYPE_ARRAY_LSEG = 10049;          //线段类型
	static final short REDHORSE_TYPE_ARRAY_LINE = 10050;          //线类型
	static final short REDHORSE_TYPE_ARRAY_BOX = 10051;           //矩形类型
	static final short REDHORSE_TYPE_ARRAY_PATH = 10052;          //路径
	static final short REDHORSE_TYPE_ARRAY_POLYGON = 10053;       //多边形类型
	static final short REDHORSE_TYPE_ARRAY_CIRCLE = 10054;        //圆类型
	static final short REDHORSE_TYPE_ARRAY_GEOMETRY = 10055;      //空间数据类型
	static final short REDHORSE_TYPE_ARRAY_GEOGRAPHY = 10056;		//地理数据类型
	static final short REDHORSE_TYPE_ARRAY_BOX2D = 10057;			//二维平面上的包络矩形
	static final short REDHORSE_TYPE_ARRAY_BOX3D = 10058; 		//三维空间中的包络长方体
	static final short REDHORSE_TYPE_ARRAY_SPHEROID = 10059; 		//长椭圆体，用来存储坐标参考系统相关的信息
	static final short REDHORSE_TYPE_ARRAY_RASTER = 10060;		//栅格型数据
	static final short REDHORSE_TYPE_ARRAY_ST_END = 10061;      	//内部保留
	static final short REDHORSE_TYPE_ARRAY_BIT = 10062;           //定长二进制串
	static final short REDHORSE_TYPE_ARRAY_VARBIT = 10063;        //变长二进制串
	static final short REDHORSE_TYPE_ARRAY_MAX_SYS = 10064;       //保留

	//从10101~11000是数组中用户自定义数据类型的内部表示
	//内部表示形式：10000+原有类型常量
	static final short REDHORSE_TYPE_ARRAY_BLADE_BEGIN = 10101;
	/**
	 * The same offset holds past the system range: 11000 is 10000 + BLADE_END 1000,
	 * ARRAY_TYPE_VARRAY 11004 is 10000 + VARRAY 1004, and ARRAY_MAX_ALL 11013 is 10000 + MAX_ALL
	 * 1013.
	 */
	static final short REDHORSE_TYPE_ARRAY_BLADE_END = 11000;
	static final short REDHORSE_TYPE_ARRAY_OBJECT = 11001;        //对象类型
	static final short REDHORSE_TYPE_ARRAY_REFROW = 11002;        //引用行的类型
	static final short REDHORSE_TYPE_ARRAY_RECORD = 11003;        //记录类型
	static final short REDHORSE_TYPE_ARRAY_TYPE_VARRAY = 11004;   //可变数组
	static final short REDHORSE_TYPE_ARRAY_TABLE = 11005;         //临时表类型
	static final short REDHORSE_TYPE_ARRAY_ITABLE = 11006;        //可以多层嵌套的临时表
	static final short REDHORSE_TYPE_ARRAY_CURSOR = 11007;        //游标类型
	static final short REDHORSE_TYPE_ARRAY_REFCUR = 11008;        //引用游标类型
	static final short REDHORSE_TYPE_ARRAY_ROWTYPE = 11009;       //引用行类型
	static final short REDHORSE_TYPE_ARRAY_COLTYPE = 11010;       //引用列类型
	static final short REDHORSE_TYPE_ARRAY_CUR_REC = 11011;       //游标记录类型
	static final short REDHORSE_TYPE_ARRAY_PARAM = 11012;         //参数类型
	static final short REDHORSE_TYPE_ARRAY_MAX_ALL = 11013;       //最大值

	/**
	 * 将虚谷数据库类型转换成 Java类型
	 *
	 * @param xType 虚谷数据库类型
	 * @return Java类型
	 */
	public static int toJavaType(int xType) {
		// Array codes are checked first, then one switch picks a standard Types constant where the
		// code has one and a driver-specific number otherwise. Feeding the result to
		// toRedhorseType returns the original code for most cases. The exceptions are NULL and
		// ARRAY, which come back as VARCHAR 30; JSON 3700, which comes back as CLOB 32; and XML
		// 3714, which comes back as NONE 0.
		int jType = 0;

		// The comparison is strict. For example, 10005 returns Types.ARRAY here, but 10000 falls
		// into the switch and gets the VARCHAR default. Negative inputs also reach the switch and
		// its default.
		if (xType > REDHORSE_TYPE_ARRAY_NONE) {
			return Types.ARRAY;
		}

		// 3001 及以上的数值为驱动自定义的类型编号
		switch (xType) {
			case REDHORSE_TYPE_NULL:
				jType = Types.NULL;
				break;
			case REDHORSE_TYPE_BOOLEAN:
				jType = Types.BOOLEAN;
				break;
			case REDHORSE_TYPE_TINYINT:
				jType = Types.TINYINT;
				break;
			case REDHORSE_TYPE_SMALLINT:
				jType = Types.SMALLINT;
				break;
			case REDHORSE_TYPE_INTEGER:
				jType = Types.INTEGER;
				break;
			case REDHORSE_TYPE_BIGINT:
				jType = Types.BIGINT;
				break;
			case REDHORSE_TYPE_NUMERIC:
				jType = Types.NUMERIC;
				break;
			case REDHORSE_TYPE_FLOAT:
				jType = Types.FLOAT;
				break;
			case REDHORSE_TYPE_DOUBLE:
				jType = Types.DOUBLE;
				break;
			case REDHORSE_TYPE_DATE:
				jType = Types.DATE;
				break;
			case REDHORSE_TYPE_TIME:
				jType = Types.TIME;
				break;
			case REDHORSE_TYPE_TIME_TZ:
				jType = 3200;
				break;
			case REDHORSE_TYPE_DATETIME:
				jType = Types.TIMESTAMP;
				break;
			case REDHORSE_TYPE_DATETIME_TZ:
				jType = 3100;
				break;
			// Single-unit intervals take 3001 to 3006 in the order year, month, day, hour, minute,
			// second, and the ranged intervals take 3007 to 3013. This is why the interval cases
			// are not in ascending number order. toRedhorseType uses exactly these pairs to map
			// back.
			case REDHORSE_TYPE_INTERVAL_Y:
				jType = 3001;
				break;
			case REDHORSE_TYPE_INTERVAL_Y2M:
				jType = 3007;
				break;
			case REDHORSE_TYPE_INTERVAL_M:
				jType = 3002;
				break;
			case REDHORSE_TYPE_INTERVAL_D:
				jType = 3003;
				break;
			case REDHORSE_TYPE_INTERVAL_D2H:
				jType = 3008;
				break;
			case REDHORSE_TYPE_INTERVAL_H:
				jType = 3004;
				break;
			case REDHORSE_TYPE_INTERVAL_D2M:
				jType = 3009;
				break;
			case REDHORSE_TYPE_INTERVAL_H2M:
				jType = 3011;
				break;
			case REDHORSE_TYPE_INTERVAL_MI:
				jType = 3005;
				break;
			case REDHORSE_TYPE_INTERVAL_D2S:
				jType = 3010;
				break;
			case REDHORSE_TYPE_INTERVAL_H2S:
				jType = 3012;
				break;
			case REDHORSE_TYPE_INTERVAL_M2S:
				jType = 3013;
				break;
			case REDHORSE_TYPE_INTERVAL_S:
				jType = 3006;
				break;
			case REDHORSE_TYPE_ROWVERSION:
				jType = 3399;
				break;
			case REDHORSE_TYPE_GUID:
				jType = 3400;
				break;
			case REDHORSE_TYPE_CHAR0:
				jType = Types.CHAR;
				break;
			case REDHORSE_TYPE_VARCHAR:
				jType = Types.VARCHAR;
				break;
			case REDHORSE_TYPE_CLOB:
				jType = Types.CLOB;
				break;
			case REDHORSE_TYPE_BINARY:
				jType = Types.BINARY;
				break;
			case REDHORSE_TYPE_BLOB:
				jType = Types.BLOB;
				break;
			case REDHORSE_TYPE_ROWID:
				jType = Types.ROWID;
				break;
			case REDHORSE_TYPE_JSON:
				jType = 3700;
				break;
			case REDHORSE_TYPE_POINT:
				jType = 3701;
				break;
			case REDHORSE_TYPE_LSEG:
				jType = 3702;
				break;
			case REDHORSE_TYPE_LINE:
				jType = 3703;
				break;
			case REDHORSE_TYPE_BOX:
				jType = 3704;
				break;
			case REDHORSE_TYPE_PATH:
				jType = 3705;
				break;
			case REDHORSE_TYPE_POLYGON:
				jType = 3706;
				break;
			case REDHORSE_TYPE_CIRCLE:
				jType = 3707;
				break;
			case REDHORSE_TYPE_GEOMETRY:
				jType = 3708;
				break;
			case REDHORSE_TYPE_GEOGRAPHY:
				jType = 3709;
				break;
			case REDHORSE_TYPE_BOX2D:
				jType = 3710;
				break;
			case REDHORSE_TYPE_BOX3D:
				jType = 3711;
				break;
			case REDHORSE_TYPE_SPHEROID:
				jType = 3712;
				break;
			case REDHORSE_TYPE_RASTER:
				jType = 3713;
				break;
			case REDHORSE_TYPE_OBJECT:
				jType = 3600;
				break;
			case REDHORSE_TYPE_RECORD:
				jType = 3601;
				break;
			case REDHORSE_TYPE_VARRAY:
				jType = 3602;
				break;
			case REDHORSE_TYPE_TABLE:
				jType = 3603;
				break;
			// These two negative driver numbers are reversed by the -11 and -10 cases in
			// toRedhorseType.
			case REDHORSE_TYPE_CURSOR: //select定义的游标
				jType = -11;
				break;
			case REDHORSE_TYPE_REFCUR: //REF CURSOR定义的游标
				jType = -10;
				break;
			case REDHORSE_TYPE_BIT:
				jType = Types.BIT;
				break;
			case REDHORSE_TYPE_VARBIT:
				jType = 3800;
				break;
			case REDHORSE_TYPE_XML:
				jType = 3714;
				break;
			case REDHORSE_TYPE_ARRAY:
				jType = Types.ARRAY;
				break;
			//向量类型
			case REDHORSE_TYPE_VECTOR:
				jType = 38001;
				break;
			case REDHORSE_TYPE_HALFVEC:
				jType = 38002;
				break;
			case REDHORSE_TYPE_SPARSEVEC:
				jType = 38003;
				break;
			// Any code without a case, including NONE 0, 10000, negatives and the BLADE range, is
			// reported as VARCHAR rather than signalled as unknown. Callers cannot tell an
			// unmapped code from a real VARCHAR column by this result alone.
			default:
				jType = Types.VARCHAR;
				break;
		}
		return jType;
	}

	/**
	 * 获取虚谷数据库类型名称
	 *
	 * @param xType 虚谷数据库类型
	 * @return 虚谷数据库类型名称
	 */
	public static String getRedhorseTypeName(int xType) {
		// Returns the upper-case name, with a UDT prefix for the object, record, varray and table
		// codes. Every non-null name returned here is accepted by getRedhorseType, which maps it
		// back to the same code. The exception is the "ARRAY" returned for element-typed codes,
		// which maps back to plain ARRAY 65.
		String type = null;

		// The element type is dropped here. For example, 10030 and 10005 both yield "ARRAY", the
		// same as code 65.
		if (xType > REDHORSE_TYPE_ARRAY_NONE) {
			return "ARRAY";
		}

		switch (xType) {
			case REDHORSE_TYPE_NULL:
				type = "NULL";
				break;
			case REDHORSE_TYPE_BOOLEAN:
				type = "BOOLEAN";
				break;
			case REDHORSE_TYPE_TINYINT:
				type = "TINYINT";
				break;
			case REDHORSE_TYPE_SMALLINT:
				type = "SMALLINT";
				break;
			case REDHORSE_TYPE_INTEGER:
				type = "INTEGER";
				break;
			case REDHORSE_TYPE_BIGINT:
				type = "BIGINT";
				break;
			case REDHORSE_TYPE_NUMERIC:
				type = "NUMERIC";
				break;
			case REDHORSE_TYPE_FLOAT:
				type = "FLOAT";
				break;
			case REDHORSE_TYPE_DOUBLE:
				type = "DOUBLE";
				break;
			case REDHORSE_TYPE_DATE:
				type = "DATE";
				break;
			case REDHORSE_TYPE_TIME:
				type = "TIME";
				break;
			case REDHORSE_TYPE_TIME_TZ:
				type = "TIME WITH TIME ZONE";
				break;
			case REDHORSE_TYPE_DATETIME:
				type = "DATETIME";
				break;
			case REDHORSE_TYPE_DATETIME_TZ:
				type = "DATETIME WITH TIME ZONE";
				break;
			case REDHORSE_TYPE_INTERVAL_Y:
				type = "INTERVAL YEAR";
				break;
			case REDHORSE_TYPE_INTERVAL_Y2M:
				type = "INTERVAL YEAR TO MONTH";
				break;
			case REDHORSE_TYPE_INTERVAL_M:
				type = "INTERVAL MONTH";
				break;
			case REDHORSE_TYPE_INTERVAL_D:
				type = "INTERVAL DAY";
				break;
			case REDHORSE_TYPE_INTERVAL_D2H:
				type = "INTERVAL DAY TO HOUR";
				break;
			case REDHORSE_TYPE_INTERVAL_H:
				type = "INTERVAL HOUR";
				break;
			case REDHORSE_TYPE_INTERVAL_D2M:
				type = "INTERVAL DAY TO MINUTE";
				break;
			case REDHORSE_TYPE_INTERVAL_H2M:
				type = "INTERVAL HOUR TO MINUTE";
				break;
			case REDHORSE_TYPE_INTERVAL_MI:
				type = "INTERVAL MINUTE";
				break;
			case REDHORSE_TYPE_INTERVAL_D2S:
				type = "INTERVAL DAY TO SECOND";
				break;
			case REDHORSE_TYPE_INTERVAL_H2S:
				type = "INTERVAL HOUR TO SECOND";
				break;
			case REDHORSE_TYPE_INTERVAL_M2S:
				type = "INTERVAL MINUTE TO SECOND";
				break;
			case REDHORSE_TYPE_INTERVAL_S:
				type = "INTERVAL SECOND";
				break;
			case REDHORSE_TYPE_ROWVERSION:
				type = "ROWVERSION";
				break;
			case REDHORSE_TYPE_GUID:
				type = "GUID";
				break;
			case REDHORSE_TYPE_CHAR0:
				type = "CHAR";
				break;
			case REDHORSE_TYPE_VARCHAR:
				type = "VARCHAR";
				break;
			case REDHORSE_TYPE_CLOB:
				type = "CLOB";
				break;
			case REDHORSE_TYPE_BINARY:
				type = "BINARY";
				break;
			case REDHORSE_TYPE_BLOB:
				type = "BLOB";
				break;
			case REDHORSE_TYPE_ROWID:
				type = "ROWID";
				break;
			case REDHORSE_TYPE_JSON:
				type = "JSON";
				break;
			case REDHORSE_TYPE_POINT:
				type = "POINT";
				break;
			case REDHORSE_TYPE_LSEG:
				type = "LSEG";
				break;
			case REDHORSE_TYPE_LINE:
				type = "LINE";
				break;
			case REDHORSE_TYPE_BOX:
				type = "BOX";
				break;
			case REDHORSE_TYPE_PATH:
				type = "PATH";
				break;
			case REDHORSE_TYPE_POLYGON:
				type = "POLYGON";
				break;
			case REDHORSE_TYPE_CIRCLE:
				type = "CIRCLE";
				break;
			case REDHORSE_TYPE_GEOMETRY:
				type = "GEOMETRY";
				break;
			case REDHORSE_TYPE_GEOGRAPHY:
				type = "GEOGRAPHY";
				break;
			case REDHORSE_TYPE_BOX2D:
				type = "BOX2D";
				break;
			case REDHORSE_TYPE_BOX3D:
				type = "BOX3D";
				break;
			case REDHORSE_TYPE_SPHEROID:
				type = "SPHEROID";
				break;
			case REDHORSE_TYPE_RASTER:
				type = "RASTER";
				break;
			case REDHORSE_TYPE_OBJECT:
				type = "UDTOBJECT";
				break;
			case REDHORSE_TYPE_RECORD:
				type = "UDTRECORD";
				break;
			case REDHORSE_TYPE_VARRAY:
				type = "UDTVARRAY";
				break;
			case REDHORSE_TYPE_TABLE:
				type = "UDTTABLE";
				break;
			case REDHORSE_TYPE_CURSOR: //select定义的游标
				type = "CURSOR";
				break;
			case REDHORSE_TYPE_REFCUR: //REF CURSOR定义的游标
				type = "REFCUR";
				break;
			case REDHORSE_TYPE_BIT:
				type = "BIT";
				break;
			case REDHORSE_TYPE_VARBIT:
				type = "VARBIT";
				break;
			case REDHORSE_TYPE_XML:
				type = "XML";
				break;
			case REDHORSE_TYPE_ARRAY:
				type = "ARRAY";
				break;
			//向量
			case REDHORSE_TYPE_VECTOR:
				type = "VECTOR";
				break;
			case REDHORSE_TYPE_HALFVEC:
				type = "HALFVEC";
				break;
			case REDHORSE_TYPE_SPARSEVEC:
				type = "SPARSEVEC";
				break;
			// type stays null, so the caller gets null for NONE 0, for 10000 and for any code
			// without a case, such as 40.
			default:
				break;
		}

		return type;
	}

	/**
	 * 将虚谷数据库类型转换成 Java类
	 *
	 * @param xType 虚谷数据库类型
	 * @return Java类
	 */
	public static String getClassName(int xType) {
		// Returns class names as strings, not Class objects, and has three kinds of result: a real
		// class name, the no_type text, or null. Time-zone, interval, rowversion, GUID, rowid, UDT
		// and vector codes are all reported as java.lang.String.
		String className = null;
		// This text is returned in place of a class name for JSON, the geometric codes 48 to 60
		// and both cursor codes. Callers can tell it apart from a real name only by comparing
		// against this text. Passing it to Class.forName would throw ClassNotFoundException.
		String no_type = "There is no referrible type in java types";
		if (xType > REDHORSE_TYPE_ARRAY_NONE) {
			return "java.sql.Array";
		}
		switch (xType) {
			case REDHORSE_TYPE_NULL:
				// The NULL code gives null, the same result as the default branch, so callers
				// cannot tell NULL from an unknown code here.
				className = null;
				break;
			case REDHORSE_TYPE_BOOLEAN:
				className = "java.lang.Boolean";
				break;
			case REDHORSE_TYPE_TINYINT:
				className = "java.lang.Long";
				break;
			case REDHORSE_TYPE_SMALLINT:
				className = "java.lang.Short";
				break;
			case REDHORSE_TYPE_INTEGER:
				className = "java.lang.Integer";
				break;
			case REDHORSE_TYPE_BIGINT:
				className = "java.lang.Long";
				break;
			case REDHORSE_TYPE_NUMERIC:
				className = "java.math.BigDecimal";
				break;
			case REDHORSE_TYPE_FLOAT:
				className = "java.lang.Float";
				break;
			case REDHORSE_TYPE_DOUBLE:
				className = "java.lang.Double";
				break;
			case REDHORSE_TYPE_DATE:
				className = "java.sql.Date";
				break;
			case REDHORSE_TYPE_TIME:
				className = "java.sql.Time";
				break;
			case REDHORSE_TYPE_TIME_TZ:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_DATETIME:
				className = "java.sql.Timestamp";
				break;
			case REDHORSE_TYPE_DATETIME_TZ:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_Y:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_Y2M:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_M:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_D:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_D2H:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_H:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_D2M:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_H2M:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_MI:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_D2S:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_H2S:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_M2S:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_INTERVAL_S:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_ROWVERSION:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_GUID:
				className = "java.lang.String";
				break;
			// CHAR0 has no body and falls through into the VARCHAR case, so both codes report
			// java.lang.String.
			case REDHORSE_TYPE_CHAR0:
			case REDHORSE_TYPE_VARCHAR:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_CLOB:
				className = "java.sql.Clob";
				break;
			case REDHORSE_TYPE_BINARY:
				className = "java.sql.Blob";
				break;
			case REDHORSE_TYPE_BLOB:
				className = "java.sql.Blob";
				break;
			case REDHORSE_TYPE_ROWID:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_JSON:
				className = no_type;
				break;
			case REDHORSE_TYPE_POINT:
				className = no_type;
				break;
			case REDHORSE_TYPE_LSEG:
				className = no_type;
				break;
			case REDHORSE_TYPE_LINE:
				className = no_type;
				break;
			case REDHORSE_TYPE_BOX:
				className = no_type;
				break;
			case REDHORSE_TYPE_PATH:
				className = no_type;
				break;
			case REDHORSE_TYPE_POLYGON:
				className = no_type;
				break;
			case REDHORSE_TYPE_CIRCLE:
				className = no_type;
				break;
			case REDHORSE_TYPE_GEOMETRY:
				className = no_type;
				break;
			case REDHORSE_TYPE_GEOGRAPHY:
				className = no_type;
				break;
			case REDHORSE_TYPE_BOX2D:
				className = no_type;
				break;
			case REDHORSE_TYPE_BOX3D:
				className = no_type;
				break;
			case REDHORSE_TYPE_SPHEROID:
				className = no_type;
				break;
			case REDHORSE_TYPE_RASTER:
				className = no_type;
				break;
			case REDHORSE_TYPE_OBJECT:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_RECORD:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_VARRAY:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_TABLE:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_CURSOR: //select定义的游标
				className = no_type;
				break;
			case REDHORSE_TYPE_REFCUR: //REF CURSOR定义的游标
				className = no_type;
				break;
			case REDHORSE_TYPE_BIT:
				className = "java.lang.Byte";
				break;
			case REDHORSE_TYPE_VARBIT:
				className = "java.lang.Byte";
				break;
			case REDHORSE_TYPE_ARRAY:
				className = "java.sql.Array";
				break;
			//向量
			case REDHORSE_TYPE_VECTOR:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_HALFVEC:
				className = "java.lang.String";
				break;
			case REDHORSE_TYPE_SPARSEVEC:
				className = "java.lang.String";
				break;
			// The default also catches XML 64, which has a case in toJavaType and
			// getRedhorseTypeName but none here, as well as NONE 0, 10000 and any code without a
			// case.
			default:
				className = null;
				break;
		}

		return className;
	}

	/**
	 * 将 Java类型转换成虚谷数据库类型
	 *
	 * @param jType Java类型
	 * @return 虚谷数据库类型
	 */
	public static short toRedhorseType(int jType) {
		// Reverses toJavaType, but several Java codes collapse onto one base code, so this
		// direction loses information. DECIMAL and NUMERIC both become NUMERIC, FLOAT and REAL
		// become FLOAT, and BINARY and VARBINARY become BINARY. For example, Types.NVARCHAR gives
		// VARCHAR 30, and toJavaType then gives Types.VARCHAR, not NVARCHAR. The result is a
		// short, so it can be compared directly with the constants above.
		short xType = REDHORSE_TYPE_NONE;

		// 3001 及以上的数值为驱动自定义的类型编号
		switch (jType) {
			// Every label in this switch must be a distinct constant. A driver number, or the -10
			// and -11 cursor labels, that equalled one of the Types values listed here would stop
			// the class from compiling.
			case Types.BOOLEAN:
				xType = REDHORSE_TYPE_BOOLEAN;
				break;
			case Types.TINYINT:
				xType = REDHORSE_TYPE_TINYINT;
				break;
			case Types.SMALLINT:
				xType = REDHORSE_TYPE_SMALLINT;
				break;
			case Types.INTEGER:
				xType = REDHORSE_TYPE_INTEGER;
				break;
			case Types.BIGINT:
				xType = REDHORSE_TYPE_BIGINT;
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				xType = REDHORSE_TYPE_NUMERIC;
				break;
			case Types.FLOAT:
			case Types.REAL:
				xType = REDHORSE_TYPE_FLOAT;
				break;
			case Types.DOUBLE:
				xType = REDHORSE_TYPE_DOUBLE;
				break;
			case Types.DATE:
				xType = REDHORSE_TYPE_DATE;
				break;
			case Types.TIME:
				xType = REDHORSE_TYPE_TIME;
				break;
			// 3200 and 3100 are the numbers toJavaType produces for the time-zone time and
			// datetime codes, so these two cases restore them.
			case 3200:
				xType = REDHORSE_TYPE_TIME_TZ;
				break;
			case Types.TIMESTAMP:
				xType = REDHORSE_TYPE_DATETIME;
				break;
			case 3100:
				xType = REDHORSE_TYPE_DATETIME_TZ;
				break;
			case 3001:
				xType = REDHORSE_TYPE_INTERVAL_Y;
				break;
			case 3007:
				xType = REDHORSE_TYPE_INTERVAL_Y2M;
				break;
			case 3002:
				xType = REDHORSE_TYPE_INTERVAL_M;
				break;
			case 3003:
				xType = REDHORSE_TYPE_INTERVAL_D;
				break;
			case 3008:
				xType = REDHORSE_TYPE_INTERVAL_D2H;
				break;
			case 3004:
				xType = REDHORSE_TYPE_INTERVAL_H;
				break;
			case 3009:
				xType = REDHORSE_TYPE_INTERVAL_D2M;
				break;
			case 3011:
				xType = REDHORSE_TYPE_INTERVAL_H2M;
				break;
			case 3005:
				xType = REDHORSE_TYPE_INTERVAL_MI;
				break;
			case 3010:
				xType = REDHORSE_TYPE_INTERVAL_D2S;
				break;
			case 3012:
				xType = REDHORSE_TYPE_INTERVAL_H2S;
				break;
			case 3013:
				xType = REDHORSE_TYPE_INTERVAL_M2S;
				break;
			case 3006:
				xType = REDHORSE_TYPE_INTERVAL_S;
				break;
			// Types.NULL and Types.ARRAY both become VARCHAR. For example, NULL 1 goes to
			// Types.NULL in toJavaType and comes back here as 30, not 1.
			case Types.NULL:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.ARRAY:
				// 返回用java.lang.String表示的文本类型
				xType = REDHORSE_TYPE_VARCHAR;
				break;
			case Types.CHAR:
				xType = REDHORSE_TYPE_CHAR0;
				break;
			case Types.CLOB:
			case Types.NCLOB:
			// 3700 is what toJavaType returns for JSON 47, so a JSON code passed through both
			// methods comes back as CLOB 32.
			case 3700:
				xType = REDHORSE_TYPE_CLOB;
				break;
			case Types.BLOB:
			// 3500 is accepted here even though toJavaType never returns it.
			case 3500:
			case Types.LONGVARBINARY:
				// 返回用java.sql.Blob表示的二进制类型
				xType = REDHORSE_TYPE_BLOB;
				break;
			case 3600:
				xType = REDHORSE_TYPE_OBJECT;
				break;
			case 3601:
				xType = REDHORSE_TYPE_RECORD;
				break;
			case 3602:
				xType = REDHORSE_TYPE_VARRAY;
				break;
			case 3603:
				xType = REDHORSE_TYPE_TABLE;
				break;
			case -11: //select定义的游标
				xType = REDHORSE_TYPE_CURSOR;
				break;
			case -10: //REF CURSOR定义的游标
				xType = REDHORSE_TYPE_REFCUR;
				break;
			case Types.ROWID:
				xType = REDHORSE_TYPE_ROWID;
				break;
			case 3701:
				xType = REDHORSE_TYPE_POINT;
				break;
			case 3702:
				xType = REDHORSE_TYPE_LSEG;
				break;
			case 3703:
				xType = REDHORSE_TYPE_LINE;
				break;
			case 3704:
				xType = REDHORSE_TYPE_BOX;
				break;
			case 3705:
				xType = REDHORSE_TYPE_PATH;
				break;
			case 3706:
				xType = REDHORSE_TYPE_POLYGON;
				break;
			case 3707:
				xType = REDHORSE_TYPE_CIRCLE;
				break;
			case 3708:
				xType = REDHORSE_TYPE_GEOMETRY;
				break;
			case 3709:
				xType = REDHORSE_TYPE_GEOGRAPHY;
				break;
			case 3710:
				xType = REDHORSE_TYPE_BOX2D;
				break;
			case 3711:
				xType = REDHORSE_TYPE_BOX3D;
				break;
			case 3712:
				xType = REDHORSE_TYPE_SPHEROID;
				break;
			case 3713:
				xType = REDHORSE_TYPE_RASTER;
				break;
			case 3399:
				xType = REDHORSE_TYPE_ROWVERSION;
				break;
			case 3400:
				xType = REDHORSE_TYPE_GUID;
				break;
			case Types.BINARY:
			case Types.VARBINARY:
				xType = REDHORSE_TYPE_BINARY;
				break;
			case Types.BIT:
				xType = REDHORSE_TYPE_BIT;
				break;
			case 3800:
				xType = REDHORSE_TYPE_VARBIT;
				break;
			case 38001:
				xType = REDHORSE_TYPE_VECTOR;
				break;
			case 38002:
				xType = REDHORSE_TYPE_HALFVEC;
				break;
			case 38003:
				xType = REDHORSE_TYPE_SPARSEVEC;
				break;
			// The default catches XML's 3714 and standard codes with no case, such as Types.OTHER,
			// Types.STRUCT, Types.JAVA_OBJECT and Types.SQLXML. All of these give NONE 0.
			default:
				//未确定的类型返回未定义类型
				xType = REDHORSE_TYPE_NONE;
				break;
		}

		return xType;
	}

	/**
	 * 将虚谷数据库类型名称转换成虚谷数据库类型
	 *
	 * @param xType 虚谷数据库类型名称
	 * @return 虚谷数据库类型
	 */
	public static int getRedhorseType(String xType) {
		// -1000 is the not-found result; every constant above is non-negative, so it never
		// collides with a real code. Matching is whole-string and case-insensitive with no
		// trimming, so " INTEGER" or "INT" is not found. A null argument throws
		// NullPointerException at the first equalsIgnoreCase call. Because each test is exact
		// equality, the order of branches does not change the result; for example, "INTERVAL DAY"
		// never matches "INTERVAL DAY TO HOUR".
		int type = -1000;

		// This compares against the text "null", which selects the NULL type code 1; a null
		// reference is not handled here.
		if(xType.equalsIgnoreCase("null")) {
			return REDHORSE_TYPE_NULL;
		}
		else if(xType.equalsIgnoreCase("BOOLEAN")) {
			return REDHORSE_TYPE_BOOLEAN;
		}
		else if(xType.equalsIgnoreCase("TINYINT")) {
			return REDHORSE_TYPE_TINYINT;
		}
		else if(xType.equalsIgnoreCase("SMALLINT")) {
			return REDHORSE_TYPE_SMALLINT;
		}
		else if(xType.equalsIgnoreCase("INTEGER")) {
			return REDHORSE_TYPE_INTEGER;
		}
		else if(xType.equalsIgnoreCase("BIGINT")) {
			return REDHORSE_TYPE_BIGINT;
		}
		else if(xType.equalsIgnoreCase("NUMERIC")) {
			return REDHORSE_TYPE_NUMERIC;
		}
		else if(xType.equalsIgnoreCase("FLOAT")) {
			return REDHORSE_TYPE_FLOAT;
		}
		else if(xType.equalsIgnoreCase("DOUBLE")) {
			return REDHORSE_TYPE_DOUBLE;
		}
		else if(xType.equalsIgnoreCase("DATE")) {
			return REDHORSE_TYPE_DATE;
		}
		else if(xType.equalsIgnoreCase("TIME")) {
			return REDHORSE_TYPE_TIME;
		}
		else if(xType.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			return REDHORSE_TYPE_TIME_TZ;
		}
		else if(xType.equalsIgnoreCase("DATETIME")) {
			return REDHORSE_TYPE_DATETIME;
		}
		else if(xType.equalsIgnoreCase("DATETIME WITH TIME ZONE")) {
			return REDHORSE_TYPE_DATETIME_TZ;
		}
		else if(xType.equalsIgnoreCase("INTERVAL YEAR")) {
			return REDHORSE_TYPE_INTERVAL_Y;
		}
		else if(xType.equalsIgnoreCase("INTERVAL YEAR TO MONTH")) {
			return REDHORSE_TYPE_INTERVAL_Y2M;
		}
		else if(xType.equalsIgnoreCase("INTERVAL MONTH")) {
			return REDHORSE_TYPE_INTERVAL_M;
		}
		else if(xType.equalsIgnoreCase("INTERVAL DAY")) {
			return REDHORSE_TYPE_INTERVAL_D;
		}
		else if(xType.equalsIgnoreCase("INTERVAL DAY TO HOUR")) {
			return REDHORSE_TYPE_INTERVAL_D2H;
		}
		else if(xType.equalsIgnoreCase("INTERVAL HOUR")) {
			return REDHORSE_TYPE_INTERVAL_H;
		}
		else if(xType.equalsIgnoreCase("INTERVAL DAY TO MINUTE")) {
			return REDHORSE_TYPE_INTERVAL_D2M;
		}
		else if(xType.equalsIgnoreCase("INTERVAL HOUR TO MINUTE")) {
			return REDHORSE_TYPE_INTERVAL_H2M;
		}
		else if(xType.equalsIgnoreCase("INTERVAL MINUTE")) {
			return REDHORSE_TYPE_INTERVAL_MI;
		}
		else if(xType.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
			return REDHORSE_TYPE_INTERVAL_D2S;
		}
		else if(xType.equalsIgnoreCase("INTERVAL HOUR TO SECOND")) {
			return REDHORSE_TYPE_INTERVAL_H2S;
		}
		else if(xType.equalsIgnoreCase("INTERVAL MINUTE TO SECOND")) {
			return REDHORSE_TYPE_INTERVAL_M2S;
		}
		else if(xType.equalsIgnoreCase("INTERVAL SECOND")) {
			return REDHORSE_TYPE_INTERVAL_S;
		}
		else if(xType.equalsIgnoreCase("ROWVERSION")) {
			return REDHORSE_TYPE_ROWVERSION;
		}
		else if(xType.equalsIgnoreCase("GUID")) {
			return REDHORSE_TYPE_GUID;
		}
		else if(xType.equalsIgnoreCase("CHAR")) {
			return REDHORSE_TYPE_CHAR0;
		}
		else if(xType.equalsIgnoreCase("CLOB")) {
			return REDHORSE_TYPE_CLOB;
		}
		else if(xType.equalsIgnoreCase("BINARY")) {
			return REDHORSE_TYPE_BINARY;
		}
		else if(xType.equalsIgnoreCase("BLOB")) {
			return REDHORSE_TYPE_BLOB;
		}
		else if(xType.equalsIgnoreCase("ROWID")) {
			return REDHORSE_TYPE_ROWID;
		}
		else if(xType.equalsIgnoreCase("JSON")) {
			return REDHORSE_TYPE_JSON;
		}
		else if(xType.equalsIgnoreCase("POINT")) {
			return REDHORSE_TYPE_POINT;
		}
		else if(xType.equalsIgnoreCase("LSEG")) {
			return REDHORSE_TYPE_LSEG;
		}
		else if(xType.equalsIgnoreCase("LINE")) {
			return REDHORSE_TYPE_LINE;
		}
		else if(xType.equalsIgnoreCase("BOX")) {
			return REDHORSE_TYPE_BOX;
		}
		else if(xType.equalsIgnoreCase("PATH")) {
			return REDHORSE_TYPE_PATH;
		}
		else if(xType.equalsIgnoreCase("POLYGON")) {
			return REDHORSE_TYPE_POLYGON;
		}
		else if(xType.equalsIgnoreCase("CIRCLE")) {
			return REDHORSE_TYPE_CIRCLE;
		}
		else if(xType.equalsIgnoreCase("BIT")) {
			return REDHORSE_TYPE_BIT;
		}
		else if(xType.equalsIgnoreCase("VARBIT")) {
			return REDHORSE_TYPE_VARBIT;
		}
		else if(xType.equalsIgnoreCase("XML")) {
			return REDHORSE_TYPE_XML;
		}
		else if(xType.equalsIgnoreCase("ARRAY")) {
			return REDHORSE_TYPE_ARRAY;
		}
		else if(xType.equalsIgnoreCase("VARCHAR")) {
			return REDHORSE_TYPE_VARCHAR;
		}
		else if(xType.equalsIgnoreCase("TIMESTAMP")) {
			return REDHORSE_TYPE_DATETIME;
		}
		else if(xType.equalsIgnoreCase("REFCUR")) {
			return REDHORSE_TYPE_REFCUR;
		}
		else if(xType.equalsIgnoreCase("CURSOR")) {
			return REDHORSE_TYPE_CURSOR;
		}
		else if(xType.equalsIgnoreCase("IMAGE")) {
			return REDHORSE_TYPE_BLOB;
		}
		else if(xType.equalsIgnoreCase("UDTOBJECT")) {
			return REDHORSE_TYPE_OBJECT;
		}
		else if(xType.equalsIgnoreCase("UDTRECORD")) {
			return REDHORSE_TYPE_RECORD;
		}
		else if(xType.equalsIgnoreCase("UDTVARRAY")) {
			return REDHORSE_TYPE_VARRAY;
		}
		else if(xType.equalsIgnoreCase("GEOMETRY")) {
			return REDHORSE_TYPE_GEOMETRY;
		}
		else if(xType.equalsIgnoreCase("GEOGRAPHY")) {
			return REDHORSE_TYPE_GEOGRAPHY;
		}
		else if(xType.equalsIgnoreCase("BOX2D")) {
			return REDHORSE_TYPE_BOX2D;
		}
		else if(xType.equalsIgnoreCase("BOX3D")) {
			return REDHORSE_TYPE_BOX3D;
		}
		else if(xType.equalsIgnoreCase("SPHEROID")) {
			return REDHORSE_TYPE_SPHEROID;
		}
		else if(xType.equalsIgnoreCase("RASTER")) {
			return REDHORSE_TYPE_RASTER;
		}
		else if(xType.equalsIgnoreCase("VECTOR")) {
			return REDHORSE_TYPE_VECTOR;
		}
		else if(xType.equalsIgnoreCase("HALFVEC")) {
			return REDHORSE_TYPE_HALFVEC;
		}
		else if(xType.equalsIgnoreCase("SPARSEVEC")) {
			return REDHORSE_TYPE_SPARSEVEC;
		}
		else if(xType.equalsIgnoreCase("UDTTABLE")) {
			return REDHORSE_TYPE_TABLE;
		}
		// Unmatched names reach here. Passing the -1000 result on to toJavaType gives
		// Types.VARCHAR through its default, and getRedhorseTypeName gives null, so callers should
		// test for -1000 before using it.
		return type;
	}
}
