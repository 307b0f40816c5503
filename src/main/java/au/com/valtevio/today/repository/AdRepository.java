package au.com.valtevio.today.repository;

public class AdRepository {
}
