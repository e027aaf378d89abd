/*
 * Profile read callbacks that report completion or cancellation with an untyped object.
 */
package com.obtatec.account.sdk.listener;

public interface GetUserProfileListener extends GioneeAccountBaseListener{
    
   public void onComplete(Object obj);
   
   public void onCancel(Object obj);
}
