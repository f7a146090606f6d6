package com.ralsalor.server.bundle.project;

import com.ralsalor.server.bundle.api.JNDIUtils;
import com.ralsalor.server.bundle.api.RalsalorConfiguration;

import java.util.Properties;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * The configuration of a project: an environment entry of the web application (the WAR builder
 * writes the ralsalor.properties entries into web.xml) wins over the properties the project was
 * started with. As a Spring post-processor it fills the ${name} placeholders of the server's
 * Spring configuration from the same values.
 */
public class ProjectConfigurationFactory extends RalsalorConfiguration implements BeanFactoryPostProcessor {

	private static final String RALSALOR_HOME = "ralsalor.home";

	private final Properties properties;
	private final String contextPath;

	private ProjectConfigurationFactory(Properties properties, String contextPath) {
		this.properties = properties;
		this.contextPath = contextPath;
	}

	public static ProjectConfigurationFactory createInstance(Properties properties, String contextPath) {
		return new ProjectConfigurationFactory(properties, contextPath);
	}

	/**
	 * Sets the project's writable home folder, read as the property "ralsalor.home".
	 */
	public void setRalsalorHome(String ralsalorHome) {
		// Writes into the Properties object given to createInstance. An environment entry named
		// ralsalor.home still wins over this value.
		properties.setProperty(RALSALOR_HOME, ralsalorHome);
	}

	@Override
	public String getStringProperty(String name) {
		// The environment entry is looked up first, so a web.xml entry overrides the start
		// property; only a null result falls back.
		String value = JNDIUtils.lookupEnvEntry(name, contextPath);
		if (value == null) {
			value = properties.getProperty(name);
		}
		return value;
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
		PropertyPlaceholderConfigurer configurer = new PropertyPlaceholderConfigurer() {
			@Override
			protected String resolvePlaceholder(String placeholder, Properties props) {
				// Placeholders go through getStringProperty, so Spring sees the same precedence;
				// the props argument is not used. A name with no value makes the configurer fail,
				// since unresolvable placeholders are not ignored.
				return getStringProperty(placeholder);
			}
		};
		configurer.postProcessBeanFactory(beanFactory);
	}
}
