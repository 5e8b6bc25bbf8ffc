/*
 * Deprecated response model that adds a list of string tags to BaseResponse.
 */
package app.tracker.model;

import java.util.List;

import app.network.model.BaseResponse;

@Deprecated
public class LegacyLogExtra extends BaseResponse {
    public List<String> tags;
}
