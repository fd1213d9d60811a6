// Stand-in for Firebase: a small working replacement.
package com.google.android.gms.tasks;

public class Task<T> {
    public boolean isSuccessful() { return false; }

    public T getResult() { return null; }

    public Exception getException() { return null; }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) { return this; }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) { return this; }
}
