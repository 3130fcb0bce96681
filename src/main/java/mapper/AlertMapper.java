/*
 * Picks the AlertType whose name equals the reply's type string. With no match, or with a null
 * type, AlertInfo gets a null type.
 */
package mapper;

import com.wellalix.imap_app.data.api.responses.GetAlertResponse;

import alert.AlertInfo;

public class AlertMapper {

    public static AlertInfo toAlertInfo(GetAlertResponse response) {
        AlertInfo.AlertType type = null;
        for (AlertInfo.AlertType value : AlertInfo.AlertType.values()) {
            if (value.name().equals(response.getType())) type = value;
        }
        return new AlertInfo(type, response.getName(), response.getBody(), response.getHref(), response.getUserEmail());
    }
}
