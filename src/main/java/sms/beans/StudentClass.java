package sms.beans;

/**
 * One student's college, email and phone number as UpdateStudent reads them from course_details;
 * its combo box shows the phone number.
 */
public class StudentClass {

	private String collage_name;
	private String email;
	private String phonenumber;

	public void setCollage_name(String collage_name) {
		this.collage_name = collage_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	@Override
	public String toString() {
		return phonenumber;
	}
}
