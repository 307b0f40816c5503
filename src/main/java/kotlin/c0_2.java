/*
 * Non-instantiable holder whose static methods pass their arguments unchanged to the matching d0_2
 * methods and return whatever those return.
 */
package kotlin;

@g0_2(bv = {}, k = 4, mv = {1, 7, 1}, d1 = {"kotlin/d0", "kotlin/e0"}, d2 = {})
public final class c0_2 extends e0_2 {
   // The private constructor lets callers reach the class only through its static methods.
   private c0_2() {
   }

   @nullability.NonNullValue
   public static b0_2 b(@nullability.NonNullValue functions.Initializer initializer) {
      return d0_2.b(initializer);
   }

   @nullability.NonNullValue
   public static b0_2 c(@nullability.NonNullValue f0_2 option, @nullability.NonNullValue functions.Initializer initializer) {
      return d0_2.c(option, initializer);
   }
}
