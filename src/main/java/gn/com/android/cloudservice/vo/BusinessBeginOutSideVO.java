/*
 * Serializable record of a business start reported by the service: an operation type string, a
 * version defaulting to 1, and the names of all categories. SynClient casts a business-begin
 * report's payload to this type.
 */
package gn.com.android.cloudservice.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端业务回调
 */

public class BusinessBeginOutSideVO implements Serializable {
    /**
     * Kept fixed so an object serialized by the other process deserializes here; changing it
     * breaks that exchange.
     */
    private static final long serialVersionUID = 1L;
    private String type = null; //回调对应的明文操作类型
    private int version = 1;
    private List<String> allCategoryNames = new ArrayList<String>();


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    public List<String> getAllCategoryNames() {
        return allCategoryNames;
    }

    /**
     * Stores the given list itself, which may be null, so later changes to that list show through
     * the getter.
     */
    public void setAllCategoryNames(List<String> allCategoryNames) {
        this.allCategoryNames = allCategoryNames;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusinessBeginOutSideVO [type=").append(type).append(", version=").append(version)
                .append(", allCategoryNames=")
                .append(allCategoryNames != null ? allCategoryNames.subList(0, Math.min(allCategoryNames.size(), 10))
                        : null)
                .append("]");
        return builder.toString();
    }
}
