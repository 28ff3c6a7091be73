/*
 * Converts VkrProxyEventDto to and from a flat JSON object with snake_case keys. fromJson requires
 * id, view_id and timestamp and treats every other field as optional, mapping an absent or empty
 * value to null. toJson always writes the required fields and writes the optional ones only when
 * they are non-null. JSON errors in either direction surface as VkrJsonException.
 */
package ru.rustore.sdk.install.referrer.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class VkrEventJsonMapper {

    public VkrProxyEventDto fromJson(String json) throws VkrJsonException {
        VkrProxyEventDto dto;
        try {
            JSONObject jSONObject = new JSONObject(json);
            // getString and getLong throw JSONException when the key is missing, so an object
            // without id, view_id or timestamp fails the whole parse.
            String id = jSONObject.getString("id");
            String viewId = jSONObject.getString("view_id");

            // package_name
            String pkg = jSONObject.optString("package_name");
            // optString yields an empty string for a missing key, so absent and empty both become
            // null here; the same rule holds for each optional field below.
            String strPkg = pkg.length() <= 0 ? null : pkg;

            // utm params
            String utmSrc = jSONObject.optString("utm_source");
            String strUtmSrc = utmSrc.length() > 0 ? utmSrc : null;

            String utmMed = jSONObject.optString("utm_medium");
            String strUtmMed = utmMed.length() > 0 ? utmMed : null;

            String utmCamp = jSONObject.optString("utm_campaign");
            String strUtmCamp = utmCamp.length() > 0 ? utmCamp : null;

            String utmGr = jSONObject.optString("utm_group");
            String strUtmGr = utmGr.length() > 0 ? utmGr : null;

            String utmBan = jSONObject.optString("utm_banner");
            String strUtmBan = utmBan.length() > 0 ? utmBan : null;

            String utmCont = jSONObject.optString("utm_content");
            String strUtmCont = utmCont.length() > 0 ? utmCont : null;

            String utmTerm = jSONObject.optString("utm_term");
            String strUtmTerm = utmTerm.length() > 0 ? utmTerm : null;

            // A missing or non-numeric timestamp fails the parse just like a missing id.
            long timestamp = jSONObject.getLong("timestamp");

            String devId = jSONObject.optString("device_id");
            String strDevId = devId.length() > 0 ? devId : null;

            dto = new VkrProxyEventDto(
                    id, viewId,
                    strPkg,
                    strUtmSrc,
                    strUtmMed,
                    strUtmCamp,
                    strUtmGr,
                    strUtmBan,
                    strUtmCont,
                    strUtmTerm,
                    timestamp,
                    strDevId
            );
        } catch (JSONException e) {
            // The wrapped exception keeps the JSONException as its cause.
            throw new VkrJsonException("Failed to deserialize VkrProxyEventDto", e);
        }
        return dto;
    }

    public String toJson(VkrProxyEventDto dto) {
        String jsonStr;
        try {
            JSONObject jsonObject = new JSONObject();
            // id, view_id
            jsonObject.put("id", dto.id);
            jsonObject.put("view_id", dto.viewId);

            // Null optional fields are left out rather than written as JSON null; combined with
            // fromJson, an empty string comes back as null, e.g. utm_source "" is written as ""
            // and read back as null.
            if (dto.packageName != null) {
                jsonObject.put("package_name", dto.packageName);
            }
            if (dto.utmSource != null) {
                jsonObject.put("utm_source", dto.utmSource);
            }
            if (dto.utmMedium != null) {
                jsonObject.put("utm_medium", dto.utmMedium);
            }
            if (dto.utmCampaign != null) {
                jsonObject.put("utm_campaign", dto.utmCampaign);
            }
            if (dto.utmGroup != null) {
                jsonObject.put("utm_group", dto.utmGroup);
            }
            if (dto.utmBanner != null) {
                jsonObject.put("utm_banner", dto.utmBanner);
            }
            if (dto.utmContent != null) {
                jsonObject.put("utm_content", dto.utmContent);
            }
            if (dto.utmTerm != null) {
                jsonObject.put("utm_term", dto.utmTerm);
            }

            // timestamp is always written, matching the required getLong in fromJson.
            jsonObject.put("timestamp", dto.timestamp);

            if (dto.deviceId != null) {
                jsonObject.put("device_id", dto.deviceId);
            }
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            // The checked VkrJsonException escapes without a throws clause, and its message
            // carries the event id of the failing DTO.
            throw sneakyThrow(new VkrJsonException("Failed to serialize VkrProxyEventDto: " + dto.id, e));
        }
        return jsonStr;
    }

    /** Пробрасывает проверяемое исключение без объявления в сигнатуре. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
