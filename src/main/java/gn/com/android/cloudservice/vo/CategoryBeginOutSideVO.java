package gn.com.android.cloudservice.vo;

import java.io.Serializable;

/**
 * 服务端类别开始回调
 */
public class CategoryBeginOutSideVO implements Serializable {
    /**
     * Sent in a Bundle between processes; the client only checks its type and does not read it.
     */
    private static final long serialVersionUID = 1L;
}
