/*
 * Income of one coin kind: today's amount and two totals, each a double behind a getter and
 * setter. UserProfile keeps a list of these as incomes. When parsed with Gson, the snake_case
 * field names are the JSON keys.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class CoinIncome implements ResponseData {
    private String coin_kind;
    private double today_num;
    private double total_num_2;
    private double total_num;

    public String getCoin_kind() {
        return coin_kind;
    }

    public double getToday_num() {
        return today_num;
    }

    public double getTotal_num() {
        return total_num;
    }

    public double getTotal_num_2() {
        return total_num_2;
    }

    public void setCoin_kind(String coin_kind) {
        this.coin_kind = coin_kind;
    }

    public void setToday_num(double today_num) {
        this.today_num = today_num;
    }

    public void setTotal_num(double total_num) {
        this.total_num = total_num;
    }

    public void setTotal_num_2(double total_num_2) {
        this.total_num_2 = total_num_2;
    }
}
