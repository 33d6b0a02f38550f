package com.mobile.api.proto.apis;

import com.mobile.api.proto.MAppLibrary;

// MSearchBook: library search by keyword, paged.
public class ApiMSearchBook extends ApiM {
	public ApiMSearchBook() {
		// Keyword is the only named parameter, so any further argument is not sent.
		super("MSearchBook", MAppLibrary.MBookList.class, "keyword");
	}
}
