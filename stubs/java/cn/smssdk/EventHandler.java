// Stand-in for Mob SMSSDK's EventHandler (cn.smssdk), a verification-code service that is not
// rebuilt here; only the members this app calls.
package cn.smssdk;

/**
 * Subclassed by callers and registered with SMSSDK.registerEventHandler. afterEvent is called
 * off the main thread.
 */
public class EventHandler {
    /**
     * event is one of SMSSDK.EVENT_*, result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; on
     * an error data is a Throwable whose message is JSON {"status":..,"detail":".."}.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
