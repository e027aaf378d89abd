package com.obtatec.account.helper;

/**
 * 自定义监听器（onStart到onEnd为一次异步请求）
 * 
 */
public interface GnLinstener {
    
	 /**
     * 异步请求发起
     * @param data 补充数据
     */
	 void onStart(Object data);
	
	/**
     * 异步请求结束
     * @param data 补充数据
     */
	 void onEnd(Object data);
	
}
