// Stand-in for Connect SDK's ServiceCommand, which no registry serves: one HTTP request of a device
// service (POST of the payload unless httpMethod is changed), answered to its listener.
package com.connectsdk.service.command;

import com.connectsdk.service.DeviceService;

public class ServiceCommand<T> {
    public static final String TYPE_GET = "GET";
    public static final String TYPE_POST = "POST";

    private final DeviceService service;
    private final String target;
    private final Object payload;
    private final T responseListener;
    private String httpMethod = TYPE_POST;

    public ServiceCommand(DeviceService service, String target, Object payload, T responseListener) {
        this.service = service;
        this.target = target;
        this.payload = payload;
        this.responseListener = responseListener;
    }

    public DeviceService getService() { return service; }
    public String getTarget() { return target; }
    public Object getPayload() { return payload; }
    public T getResponseListener() { return responseListener; }
    public String getHttpMethod() { return httpMethod; }
    public void setHttpMethod(String httpMethod) { this.httpMethod = httpMethod; }
}
