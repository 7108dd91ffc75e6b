package sms.beans;

/**
 * One student's college and email as UpdateStudent reads them from course_details.
 */
public class StudentClass {

	private String collage_name;
	private String email;

	public void setCollage_name(String collage_name) {
		this.collage_name = collage_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
