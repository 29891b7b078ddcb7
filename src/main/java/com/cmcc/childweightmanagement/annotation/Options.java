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
	 * 获取->min
	 * 
	 * @return the min
	 */
	public int min() default 0;

	/**
	 * 获取->max
	 * 
	 * @return the max
	 */
	public int max() default 0;

	/**
	 * 获取->step
	 * 
	 * @return the step
	 */
	public int step() default 0;

	/**
	 * 获取->count
	 * 
	 * @return the count
	 */
	public int count() default 0;

	/**
	 * 获取->enabled
	 * 
	 * @return the enabled
	 */
	public boolean enabled() default true;
}
