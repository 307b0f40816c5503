package au.com.valtevio.today;

public class FormValidator {
}
