// Stand-in for Mob SMSSDK (cn.smssdk), a verification-code service that is not rebuilt here;
// only the members this app calls.
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends no SMS. A request for an 11-digit number completes; any other fails. Each answer goes to
 * the registered handlers on a new background thread, as the service answers off the main
 * thread.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> eventHandlers = new ArrayList<>();

    public static void registerEventHandler(EventHandler eventHandler) {
        synchronized (eventHandlers) {
            eventHandlers.add(eventHandler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (eventHandlers) {
            eventHandlers.clear();
        }
    }

    public static void getVerificationCode(String country, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (phone != null && phone.matches("\\d{11}")) {
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
                } else {
                    Throwable throwable = new Throwable(
                            "{\"status\":400,\"detail\":\"Invalid mobile number\"}");
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, throwable);
                }
            }
        }).start();
    }

    private static void afterEvent(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (eventHandlers) {
            handlers = new ArrayList<>(eventHandlers);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
