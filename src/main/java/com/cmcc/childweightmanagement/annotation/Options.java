package com.cmcc.childweightmanagement.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * 配置选项注解
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Options {
	
	/**
	 * 获取->leftText
	 * 
	 * @return the leftText
	 */
	public int leftText() default 0;

	/**
	 * 获取->titleText
	 * 
	 * @return the titleText
	 */
	public int titleText() default 0;

	/**
	 * 获取->rightText
	 * 
	 * @return the rightText
	 */
	public int rightText() default 0;

	/**
	 * 获取->rightImage
	 * 
	 * @return the rightImage
	 */
	public int rightImage() default 0;

	/**
	 * 获取->enabled
	 * 
	 * @return the enabled
	 */
	public boolean enabled() default true;
}
