/*
 * Registers a JDBC driver with DriverManager as soon as the class loads, and adds a reflected
 * parser method when its class can be found. A connection request goes from connect through
 * parseURL, which turns the URL and its query string into Properties holding host, port and
 * database, and then into a new Connection. acceptsURL and getPropertyInfo reuse the same parser.
 * The static defaultDriver, the reflected method handle and the cached keyword string are shared
 * by every instance in the JVM.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

 public class Driver implements  java.sql.Driver{
	private int MAJOR_VERSION = 3;
    private int MINOR_VERSION = 0;
    private boolean isUrlMysql = false;
    /**
     * Together with method and stoKey, this is filled once by registerSto while the class
     * initialises.
     */
    public static boolean isLoadSto = false;
    public static Method method=null;
    public static Object stoKey = null;
    public static final String HOST_PROPERTY_KEY = "host";
    public static final String PORT_PROPERTY_KEY = "port";
    public static final String DATABASE_PROPERTY_KEY = "database";
    public static final String USER_PROPERTY_KEY = "user";
    public static final String PASSWORD_PROPERTY_KEY = "password";
    public static final String PROPERTY_KEY_IPS="ips";

    private static Driver defaultDriver = null;
    static {
        // Loading the class is enough to register the driver, and register runs first. A
        // reflection failure in registerSto other than a missing class is thrown out of this block
        // as an ExceptionInInitializerError, so the class fails to load.
        register();
        registerSto();
    }
    /**
     * Keyword list taken from the first connection's metadata and cached for the whole JVM, so
     * later connections skip the lookup.
     */
    static String keywaords;

    public static void register() {
        try {

            // The null check makes repeat calls do nothing, so the driver is registered and the
            // SQL properties are set up only once until deregister clears the field.
            if(defaultDriver == null) {
                defaultDriver = new Driver();
                DriverManager.registerDriver(defaultDriver);
                SQLCommon.iniSQLProperties();
            }
        } catch(SQLException e) {
        	// The failure is rethrown unchecked, which inside the static block stops the class
        	// from loading.
        	throw new RuntimeException("未发现"+ReplaceEnum.excCHNStr.getReplaceStr()+"JDBC驱动");
        }


    }

    // Optional component: when the class is absent, isLoadSto stays false
    public static void registerSto(){
        try {
            Class<?> kclass = Class.forName("com.pelvovex.sto.StoKey");
            // newInstance uses the no-argument constructor, and the handle expects
            // parserXml(String, ParamList).
            stoKey = kclass.newInstance();
            method = kclass.getMethod("parserXml", String.class,ParamList.class);
            isLoadSto = true;
        }catch(ClassNotFoundException e){
            isLoadSto = false;
        }catch (InstantiationException  | IllegalAccessException | NoSuchMethodException e){
            throw new RuntimeException(e);
        }
    }

    public static void deregister() throws SQLException {
        // Deregistration is rejected unless register ran first. Afterwards register may run again
        // and will create a fresh instance.
        if(defaultDriver == null) {
            throw new IllegalStateException("Driver is not registered (or it has not been registered using Driver.register() method)");
        } else {
            DriverManager.deregisterDriver(defaultDriver);
            defaultDriver = null;
        }
    }

    public static boolean isRegistered() {
        return defaultDriver != null;
    }
    public Driver() throws SQLException {
    }

    public boolean acceptsURL(String url) throws SQLException {
        // A null URL, a foreign prefix, or a URL with no '/' after the host section all give
        // false.
        return this.parseURL(url, null) != null;
    }

    public java.sql.Connection connect(String url, Properties info) throws SQLException {
        Properties props;
        // A null result means the URL belongs to another driver, and returning null lets
        // DriverManager try the next driver, as JDBC requires. parseURL writes its values into the
        // caller's info object.
        if((props = this.parseURL(url, info)) == null) {
            return null;
        } else {
        	String host = props.getProperty("host", "localhost");
            // The port falls back to 5138. A port value that is not a number makes parseInt throw
            // NumberFormatException.
            int port = Integer.parseInt(props.getProperty("port", "5138"));
       
            Connection connection = new Connection(host, port, url, props);
            if(keywaords==null){
            	keywaords = connection.getMetaData().getSQLKeywords();
            }
            return connection;
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        if(info == null) {
            info = new Properties();
        }

        // The URL is parsed only when it starts with this driver's prefix, and the check here is
        // case-sensitive, unlike the one in parseURL. Its values then fill in the descriptions
        // below.
        if(url != null &&url.startsWith("jdbc:"+ReplaceEnum.conStrProName.getReplaceStr()+":")) {
            this.parseURL(url, info);
        }

        // Host, user and password are marked required. Port shows 5138 when nothing supplied it.
        DriverPropertyInfo hostProp = new DriverPropertyInfo("host", info.getProperty("host"));
        hostProp.required = true;
        hostProp.description = "Database Host";
        DriverPropertyInfo portProp = new DriverPropertyInfo("port", info.getProperty("port", "5138"));
        portProp.required = false;
        portProp.description = "Database Port";
        DriverPropertyInfo dbProp = new DriverPropertyInfo("database", info.getProperty("database"));
        dbProp.required = false;
        dbProp.description = "Database Name";
        DriverPropertyInfo userProp = new DriverPropertyInfo("user", info.getProperty("user"));
        userProp.required = true;
        userProp.description = "Database User";
        DriverPropertyInfo passwordProp = new DriverPropertyInfo("password", info.getProperty("password"));
        passwordProp.required = true;
        passwordProp.description = "Database Password";
        return new DriverPropertyInfo[]{hostProp, portProp, dbProp, userProp, passwordProp};
    }

    /**
     * Returns null for a null URL, a foreign prefix or no '/' after the host section; otherwise it
     * fills defaults in place, or a new Properties, and returns it. Example:
     * jdbc:<prefix>://db1:6000/sales?User=a&x= gives user=a, host db1, port 6000 and database
     * sales, and x is dropped because its value is empty.
     */
    private  Properties parseURL(String url, Properties defaults) {
        if(url == null  ) {
            return null;
        } else {
            Properties urlProps = defaults != null?defaults:new Properties();
            int beginningOfSlashes;
            if(StringUtils.startsWithIgnoreCase(url, "jdbc:"+ReplaceEnum.conStrProName.getReplaceStr()+":file:")) {
                // The offsets skip the prefix plus '//'. jdbc: (5) + prefix + ':' (1) + '//' (2) =
                // 8 + length, and ':file:' adds 5 more characters, giving 13 + length.
                beginningOfSlashes = 13 + ReplaceEnum.conStrProName.getReplaceStr().length();
            } else if(!isUrlMysql){
                beginningOfSlashes = 8 + ReplaceEnum.conStrProName.getReplaceStr().length();
            }else{
                beginningOfSlashes = 12;
            }
            if(!StringUtils.startsWithIgnoreCase(url, "jdbc:"+ReplaceEnum.conStrProName.getReplaceStr()+":") && !isUrlMysql) {
                return null;
        	}else if(!StringUtils.startsWithIgnoreCase(url, "jdbc:mysql:") && isUrlMysql){
        		return null;
        	}else {
        		int index;
        		// The query string is cut off first, so the offset slicing below works on the path
        		// alone.
        		if((index = url.indexOf("?")) != -1) {
        			String paramString = url.substring(index + 1, url.length());
        			url = url.substring(0, index);
        			StringTokenizer queryParams = new StringTokenizer(paramString, "&");
        			while(queryParams.hasMoreTokens()) {
        				String parameterValuePair = queryParams.nextToken();
        				int indexOfEquals = StringUtils.indexOfIgnoreCase(0, parameterValuePair, "=");
        				String parameter = null;
        				String value = null;
        				if(indexOfEquals != -1) {
        					parameter = parameterValuePair.substring(0, indexOfEquals);
        					if(indexOfEquals + 1 < parameterValuePair.length()) {
        						value = parameterValuePair.substring(indexOfEquals + 1);
        					}
        				}
        				// Pairs without '=', with an empty name or with an empty value are
        				// skipped. Names are lowercased, so User=a lands on the user key. Values
        				// are URL-decoded as UTF-8, and the fallback decodes with the platform
        				// default and keeps the name's case.
        				if(value != null && !value.isEmpty() && !parameter.isEmpty()) {
        					try {
        						urlProps.put(parameter.toLowerCase(), URLDecoder.decode(value, "UTF-8"));
        					} catch (UnsupportedEncodingException | NoSuchMethodError badEncoding) {
        						urlProps.put(parameter, URLDecoder.decode(value));
        					}
        				}
        			}
        		}
        		// A URL shorter than the offset leaves an empty remainder, which has no '/' and is
        		// therefore rejected.
        		url = url.length() < beginningOfSlashes ? "" : url.substring(beginningOfSlashes);
        		int slashIndex = url.indexOf("/");
        		if(slashIndex != -1) {
        			String hostStuff = url.substring(0, slashIndex);
        			if(slashIndex + 1 < url.length()) {
        				// database is set only when something follows the slash. A trailing '/'
        				// leaves any earlier value in place.
        				urlProps.put("database", url.substring(slashIndex + 1));
        			}
        			// With nothing before the slash, host and port are not set, and connect later
        			// falls back to localhost:5138.
        			if(!hostStuff.isEmpty()) {
        				String hostName = null;
        				String port = null;

        				String[] urlStuffs = hostStuff.split(":");
        				if(urlStuffs.length<2){
        					hostName = urlStuffs[0];
        					port = "5138";
        				}else if(urlStuffs.length == 2){
        					hostName = urlStuffs[0];
        					port = urlStuffs[1];
        				}else{
        					int portIndex = hostStuff.lastIndexOf(":");
        					if(portIndex != -1) {
        						hostName = hostStuff.substring(0, portIndex);
        						port = hostStuff.substring(portIndex + 1);
        						if(port.contains(".")){
        							hostName = port;
        							port = "5138";
        						}
        					}	

        				}

        				urlProps.put("host", hostName);
        				urlProps.put("port", port);
        			}
        			return urlProps;
        		} else {
        			return null;
        		}
        	}
        }
    }

    public int getMajorVersion() {
        return this.MAJOR_VERSION;
    }

    public int getMinorVersion() {
        return this.MINOR_VERSION;
    }

    public boolean jdbcCompliant() {
        return true;
    }

    /**
     * No logger is exposed, so callers receive null.
     */
    public Logger getParentLogger() {
        return null;
    }
}
