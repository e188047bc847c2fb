package solvato;

public final class SqlCommand {
	public String value;
	public String name;
	
	/**
	 * annotationName holds the marker text including the @ sign.
	 */
	public enum AnnotationType {
		IGNORE_EXCEPTIONS(0, "@IgnoreExceptions");
		// the numeric code is not stored
		AnnotationType(int code, String name) {
			this.annotationName = name;
		}
		public String annotationName;
	}
	
}
