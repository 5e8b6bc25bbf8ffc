/*
 * Family summary with id, name, admin, level, avatar and an exist flag.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class FamilyInfo implements ResponseData {
    public long family_id;
    public String name;
    public String admin;
    public int level;
    public String avatar;
    public boolean exist;
}
