package gn.com.android.cloudservice.vo;

import java.io.Serializable;

/**
 * 服务端业务完成回调
 */
public class BusinessCompleteOutSideVO implements Serializable {
    /**
     * Sent in a Bundle between processes; the client only checks its type and does not read it.
     */
    private static final long serialVersionUID = 1L;
}
