package au.com.valtevio.today.beans.life;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeMenuBean {

    @Getter
    @Setter
    public static class LifeBean {
    }

    @Getter
    @Setter
    public static class ServiceBean {
    }

    @Getter
    @Setter
    public static class SortBean {
    }

    @Getter
    @Setter
    public static class ToolBean {
    }

    @Getter
    @Setter
    public static class TopImageBean {
    }

    @Getter
    @Setter
    public static class UniverBean {
    }
}
