package au.com.valtevio.today.server;

public class ApiObserver {
}
