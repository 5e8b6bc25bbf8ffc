/*
 * Balance of one coin kind, current and historical, as doubles behind getters and setters.
 * UserProfile keeps a list of these as balance_infos. Missing numbers read as 0.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class CoinBalance implements ResponseData {
    private String coin_kind;
    private double num;
    private double history_num;

    public String getCoin_kind() {
        return coin_kind;
    }

    public double getHistory_num() {
        return history_num;
    }

    public double getNum() {
        return num;
    }

    public void setCoin_kind(String coin_kind) {
        this.coin_kind = coin_kind;
    }

    public void setHistory_num(double history_num) {
        this.history_num = history_num;
    }

    public void setNum(double num) {
        this.num = num;
    }
}
