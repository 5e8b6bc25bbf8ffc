package app.im.sdk.group.model;

import app.im.sdk.ImModel;

/** A group's info as the server sends it under "group_info"; the app reads none of its fields. */
@ImModel
public class GroupInfo {
}
