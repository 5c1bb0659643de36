/*
 * Plain holder for the role data a game passes in: five fixed string fields plus a map for any
 * extra keys. The fixed fields start as null.
 */
package cn.symeto.xsdk.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏传入的角色数据
 */
public class GameData {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * 其他数据，如 roleCreateTime
     */
    private Map<String, String> data = new HashMap<>();

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * A missing key and a key stored with a null value both return defaultValue.
     */
    public String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    public void setData(String key, String value) {
        // Overwrites any existing value for the key.
        data.put(key, value);
    }
}
