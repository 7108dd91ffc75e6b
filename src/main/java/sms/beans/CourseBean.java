package sms.beans;

/**
 * One row of course_details as the Update Course combo box holds it; the box shows the name.
 */
public class CourseBean {

	private String course_name;
	private String course_duration;

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setCourse_duration(String course_duration) {
		this.course_duration = course_duration;
	}

	@Override
	public String toString() {
		return course_name;
	}
}
