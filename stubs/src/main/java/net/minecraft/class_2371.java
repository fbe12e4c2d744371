// Stand-in for Minecraft's DefaultedList: a fixed or growable list that never holds null.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
	private final List<E> delegate;
	private final E initialElement;

	protected class_2371(List<E> delegate, E initialElement) { this.delegate = delegate; this.initialElement = initialElement; }

	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		Objects.requireNonNull(defaultValue);
		Object[] a = new Object[size];
		Arrays.fill(a, defaultValue);
		@SuppressWarnings("unchecked") List<E> l = (List<E>) Arrays.asList(a);
		return new class_2371<>(l, defaultValue);
	}

	@Override public E get(int i) { return delegate.get(i); }
	@Override public E set(int i, E e) { return delegate.set(i, Objects.requireNonNull(e)); }
	@Override public void add(int i, E e) { delegate.add(i, Objects.requireNonNull(e)); }
	@Override public E remove(int i) { return delegate.remove(i); }
	@Override public int size() { return delegate.size(); }

	@Override public void clear() {
		if (initialElement == null) delegate.clear();
		else for (int i = 0; i < size(); i++) set(i, initialElement);
	}
}
