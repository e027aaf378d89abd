/*
 * Login callbacks; onSucess receives the result object and onCancel the cancellation object.
 */
package com.obtatec.account.sdk.listener;

public interface LoginResultListener extends GioneeAccountBaseListener{
    
   public void onSucess(Object obj);
   
   public void onCancel(Object obj);
}
