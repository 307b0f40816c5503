/*
 * Non-instantiable holder of static methods returning Set. Each method passes its arguments
 * unchanged to one of the SetsKt parts and returns that result without changing it, so its
 * behaviour depends wholly on those classes.
 */
package kotlin.collections;

import java.util.Set;

@kotlin.Metadata(bv = {}, k = 4, mv = {1, 7, 1}, d1 = {"kotlin/collections/m1", "kotlin/collections/n1", "kotlin/collections/o1"}, d2 = {})
public final class l1_2 extends SetsKt___SetsKt {
   private l1_2() {
   }

   // Although l1_2 already inherits from SetsKt___SetsKt, this method names it when it forwards the call.
   @org.jetbrains.annotations.NotNull
   public static Set C(@org.jetbrains.annotations.NotNull Set set, @org.jetbrains.annotations.NotNull Iterable iterable) {
      return SetsKt___SetsKt.plus(set, iterable);
   }

   // This method and e are marked with PublishedApi and SinceKotlin version "1.3", while the others carry no such
   // marks.
   @kotlin.PublishedApi
   @kotlin.SinceKotlin(
      version = "1.3"
   )
   @org.jetbrains.annotations.NotNull
   public static Set a(@org.jetbrains.annotations.NotNull Set set) {
      return SetsKt__SetsJVMKt.build(set);
   }

   @kotlin.PublishedApi
   @kotlin.SinceKotlin(
      version = "1.3"
   )
   @org.jetbrains.annotations.NotNull
   public static Set e(int count) {
      return SetsKt__SetsJVMKt.createSetBuilder(count);
   }

   @org.jetbrains.annotations.NotNull
   public static Set f(Object element) {
      return SetsKt__SetsJVMKt.setOf(element);
   }

   @org.jetbrains.annotations.NotNull
   public static Set k() {
      return SetsKt__SetsKt.emptySet();
   }

   @org.jetbrains.annotations.NotNull
   public static Set r(@org.jetbrains.annotations.NotNull Set set) {
      return SetsKt__SetsKt.optimizeReadOnlySet(set);
   }

   @org.jetbrains.annotations.NotNull
   public static Set u(@org.jetbrains.annotations.NotNull Object... elements) {
      // The varargs array is handed on as it is, so a caller may pass an array or a list of
      // elements.
      return SetsKt__SetsKt.setOf(elements);
   }
}
