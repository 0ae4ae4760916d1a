// Stand-in for the Facebook SDK's FacebookCallback: a type for fields only.
package com.facebook;

public interface FacebookCallback<RESULT> {
}
