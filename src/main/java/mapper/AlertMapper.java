package mapper;

import com.wellalix.imap_app.data.api.responses.GetAlertResponse;

import alert.AlertInfo;

public class AlertMapper {

    public static AlertInfo toAlertInfo(GetAlertResponse response) {
        return new AlertInfo(response.getType(), response.getTitle(), response.getText(), response.getLink());
    }
}
