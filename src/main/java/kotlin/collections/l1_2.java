/*
 * Non-instantiable holder of static methods returning Set. Each method passes its arguments
 * unchanged to one of o1_2, m1_2 or n1_2 and returns that result without changing it, so its
 * behaviour depends wholly on those classes.
 */
package kotlin.collections;

import java.util.Set;

@kotlin.g0_2(bv = {}, k = 4, mv = {1, 7, 1}, d1 = {"kotlin/collections/m1", "kotlin/collections/n1", "kotlin/collections/o1"}, d2 = {})
public final class l1_2 extends o1_2 {
   private l1_2() {
   }

   // Although l1_2 already inherits from o1_2, this method names o1_2 when it forwards the call.
   @nullability.NonNullValue
   public static Set C(@nullability.NonNullValue Set set, @nullability.NonNullValue Iterable iterable) {
      return o1_2.C(set, iterable);
   }

   // This method and e are marked with x0_2 and d1_2 version "1.3", while the others carry no such
   // marks.
   @kotlin.x0_2
   @kotlin.d1_2(
      version = "1.3"
   )
   @nullability.NonNullValue
   public static Set a(@nullability.NonNullValue Set set) {
      return m1_2.a(set);
   }

   @kotlin.x0_2
   @kotlin.d1_2(
      version = "1.3"
   )
   @nullability.NonNullValue
   public static Set e(int count) {
      return m1_2.e(count);
   }

   @nullability.NonNullValue
   public static Set f(Object element) {
      return m1_2.f(element);
   }

   @nullability.NonNullValue
   public static Set k() {
      return n1_2.k();
   }

   @nullability.NonNullValue
   public static Set r(@nullability.NonNullValue Set set) {
      return n1_2.r(set);
   }

   @nullability.NonNullValue
   public static Set u(@nullability.NonNullValue Object... elements) {
      // The varargs array is handed on as it is, so a caller may pass an array or a list of
      // elements.
      return n1_2.u(elements);
   }
}
