/*
 * A plain mutable order record passed from pay into the pay task and its result listener. The
 * constructor fills nine of the thirteen fields and leaves bs_trade_no, notify_url, return_url and
 * productName null unless they are assigned later.
 */
package com.obratix.android.uo.model;

public class OrderModel {

    public String bs_trade_no;

    public String uid;
    public String username;
    public String role;
    public String zoneId;
    public int total_fee;
    public int game_money;
    public String cp_out_trade_no;
    public String subject;
    public String extension_info;
    public String notify_url;
    public String return_url;
    public String productName;

    public OrderModel(String uid, String username, String role, String zoneId, int total_fee,
                      int game_money, String out_trade_no, String subject, String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        // The out_trade_no argument is kept as cp_out_trade_no, which the pay success Bundle
        // returns under "out_trade_no".
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }
}
