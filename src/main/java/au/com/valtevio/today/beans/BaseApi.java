/*
 * The server's response envelope: status (200 on success), msg (the error or notice text) and
 * data, the payload of type T. BaseApiDataMapper unwraps it and turns any other status into a
 * ResultException.
 */
package au.com.valtevio.today.beans;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseApi<T> {
    private int status;
    private String msg;
    private T data;
}
