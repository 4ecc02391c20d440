/*
 * Loads the account properties file through Spring and hands it to the inherited initProperties.
 * Spring first injects the ApplicationContext through setApplicationContext. init(ServletContext)
 * may then replace the default path with the AccountConfigLocation init parameter before it calls
 * init(), which resolves the path as a Spring resource, opens it as a file and loads it. Any
 * failure leaves the configuration unchanged and is reported only through a stack trace or a
 * severe log entry.
 */
package com.evrarex.account.web;

import com.evrarex.account.AccountConfig;
import com.evrarex.sso.web.SSOConfigurer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 跟SSOConfigurer类似，读取Account Center的配置文件
 *
 */
public class AccountConfigurer extends AccountConfig implements ApplicationContextAware{
	/**
	 * Uses SSOConfigurer's class name, so these records appear under that logger and its settings.
	 */
	protected final static Logger logger = Logger.getLogger(SSOConfigurer.class.getName());
	private static final String CONFIG_LOCATION_PARAM = "AccountConfigLocation";
	private String  configPath = "account.properties";
	private ApplicationContext applicationContext;
	
	public AccountConfigurer(){
		
	}
	
	public AccountConfigurer(String configPath){
		this.configPath = configPath;
	}
 
	/**
	 * 从ServletContext读取配置文件路径并初始化
	 * @param servletContext
	 */
	public void init( ServletContext servletContext ){
		
		// This replaces the default account.properties. If the init parameter is absent, the path
		// is kept.
		String location = servletContext.getInitParameter(CONFIG_LOCATION_PARAM);
		if (location != null) setConfigPath(location);
		init();
	}
	
	public void init(){
		Properties prop = null;
		try {
		 
			// getFile needs the resource to exist as a file on disk. A resource inside a jar, a
			// missing file, or calling init before the context is set all throw, and the catch
			// below then leaves prop null.
			File file = this.getApplicationContext().getResource(getConfigPath()).getFile();
			try (InputStream in = new FileInputStream(file)) {
				prop = loadProperties(in);
			}
			
		}catch(Exception e) {
			 e.printStackTrace();
		}
		
		if (prop != null) {
			
			initProperties(prop);
			
		} else {
			
			logger.severe("Initializing is not available " +CONFIG_LOCATION_PARAM + " on the classpath");
		}

	}
	
	/**
	 * Only logs; nothing that init loaded is cleared.
	 */
	public void shutdown(){
		logger.info("Uninstalling Account ");
	}
	
	private Properties loadProperties(InputStream in) {
		
		Properties p = null;
		
		// A load failure returns null, so init applies no empty or partly filled Properties.
		try {
			
			p = new Properties();
			
			p.load(in);
			
		} catch (Exception e) {
			
			logger.severe(" account read config file error. \n" + e.toString());
			p = null;
			
		}
		
		return p;
		
	}
	 
	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
	
}
