/*
 * Non-instantiable holder whose static methods pass their arguments unchanged to the matching
 * LazyKt__LazyJVMKt methods and return whatever those return.
 */
package kotlin;

@Metadata(bv = {}, k = 4, mv = {1, 7, 1}, d1 = {"kotlin/d0", "kotlin/e0"}, d2 = {})
public final class c0_2 extends LazyKt__LazyKt {
   // The private constructor lets callers reach the class only through its static methods.
   private c0_2() {
   }

   @org.jetbrains.annotations.NotNull
   public static Lazy b(@org.jetbrains.annotations.NotNull kotlin.jvm.functions.Function0 initializer) {
      return LazyKt__LazyJVMKt.lazy(initializer);
   }

   @org.jetbrains.annotations.NotNull
   public static Lazy c(@org.jetbrains.annotations.NotNull LazyThreadSafetyMode option, @org.jetbrains.annotations.NotNull kotlin.jvm.functions.Function0 initializer) {
      return LazyKt__LazyJVMKt.lazy(option, initializer);
   }
}
