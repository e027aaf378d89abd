/*
 * Token request callbacks that report completion or cancellation with an untyped object.
 */
package com.obtatec.account.sdk.listener;

public interface GetTokenListener extends GioneeAccountBaseListener{
    
   public void onComplete(Object obj);
   
   public void onCancel(Object obj);
}
