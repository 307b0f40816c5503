/*
 * Unwraps a BaseApi envelope: returns its data when status is 200, and otherwise throws
 * ResultException with the envelope's status and msg.
 */
package au.com.valtevio.today.server;

import au.com.valtevio.today.beans.BaseApi;

import io.reactivex.functions.Function;

public class BaseApiDataMapper<T> implements Function<BaseApi<T>, T> {
    @Override
    public T apply(BaseApi<T> baseApi) throws Exception {
        if (baseApi.getStatus() != 200) {
            throw new ResultException(baseApi.getStatus(), baseApi.getMsg());
        }
        return baseApi.getData();
    }
}
