/*
 * Role data that the game reports through setUserExtData: the event type, the role, the server, a
 * VIP level and a balance, all public and mutable. AbsGameSdk keeps only the most recent report,
 * and checkExtData requires one before payment.
 */
package com.obratix.android.uo.model;

/**
 * 角色数据：进入服务器、创建角色、升级时上报。
 */
public class UserExtData {

    /**
     * The in-game event that triggered this report.
     */
    public enum Type {
        EnterServer, CreateRole, LevelUp
    }

    /**
     * 角色
     */
    public static class Role {
        public long id;
        public String name;
        public int level;
        public String partyName;

        /**
         * partyName is not a constructor argument and stays null until it is assigned.
         */
        public Role(long id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    /**
     * 服务器
     */
    public static class Server {
        public String id;
        public String name;

        public Server(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public Type type;
    public Role roleInfo;
    public Server serverInfo;
    /**
     * The VIP level is kept as text, for example "vip3".
     */
    public String vipLevel;
    public int balance;

    public UserExtData(Type type, Role roleInfo, Server serverInfo, String vipLevel, int balance) {
        this.type = type;
        this.roleInfo = roleInfo;
        this.serverInfo = serverInfo;
        this.vipLevel = vipLevel;
        this.balance = balance;
    }
}
