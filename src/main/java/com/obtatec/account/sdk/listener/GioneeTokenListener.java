/*
 * Token callbacks; completion delivers the signature, user id, nickname and new token as separate
 * strings.
 */
package com.obtatec.account.sdk.listener;

public interface GioneeTokenListener extends GioneeAccountBaseListener{
    
    public void onComplete(String singature, String userId, String nickName, String newToken);
    
    public void onCancel(Object obj);
    
}
