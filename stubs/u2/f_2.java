package u2;

/**
 * Stand-in for the ads SDK's ad request (the real SDK is not served here). It carries nothing:
 * no ad server exists, so every load answers "no fill".
 */
public class f_2 {

    /** Builder of a request. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
