package au.com.valtevio.today.repository;

public class MerchantRepository {
}
