// Stand-in for the xservice_kit Flutter plugin (not the real library): the reply to one message.
package bradelia.taobao.com.xservicekit.handler;

public interface MessageResult<T> {
    void success(T result);
}
