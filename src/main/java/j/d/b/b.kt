@file:JvmName("b")

package j.d.b

/**
 * Every empty result returns this one shared instance.
 */
@JvmField
val a = arrayOf<Any?>()

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return a
    }
    // The size can disagree with what the iterator yields if the collection changes concurrently,
    // so iteration decides the length.
    val iterator = collection.iterator();
    if (!iterator.hasNext()) {
        return a
    }
    var os = arrayOfNulls<Any>(size)
    var i = 0;
    while (true) {
        os[i++] = iterator.next()
        if (i >= os.size) {
            if (!iterator.hasNext()) {
                return os;                // fast path when exactly correct size
            }
            // extra elements appeared: grow by half, capped near Int.MAX_VALUE
            var newSize = (i * 3 + 1) ushr 1
            // For i = 10, the growth gives 31 ushr 1 = 15. Once i * 3 + 1 overflows, newSize is no
            // larger than i and is pinned at 2147483645.
            if (newSize <= i) {
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            os = os.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // If fewer elements arrived than size reported, the array is trimmed to length i.
            return os.copyOf(i);
        }
    }
}

fun b(collection: Collection<*>, os: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        if (os.size > 0)
            // As with Collection.toArray(T[]), a null right after the last element marks the end
            // inside a larger array.
            os[0] = null
        return os
    }
    val iterator = collection.iterator();
    if (!iterator.hasNext()) {
        if (os.size > 0)
            os[0] = null
        return os
    }
    var i = 0;
    // reuse the incoming array when it is large enough, else allocate one of the same component type
    @Suppress("UNCHECKED_CAST")
    var a = if (size <= os.size) {
        os
    } else {
        // The array keeps the caller's component type so the result can be cast to the caller's
        // array type.
        java.lang.reflect.Array.newInstance(os.javaClass.componentType, size) as Array<Any?>
    }
    while (true) {
        a[i++] = iterator.next()
        if (i >= a.size) {
            if (!iterator.hasNext()) {
                return a;          // fast path when exactly correct size
            }
            // extra elements appeared: grow by half, capped near Int.MAX_VALUE
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            a = a.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (a === os) {
                os[i] = null;
                return os;
            }
            return a.copyOf(i);
        }
    }
}
