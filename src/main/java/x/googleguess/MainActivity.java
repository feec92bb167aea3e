package x.googleguess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: one button for each category. A tap starts a round of the category named by the
 * button's tag.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	//android:onClick de los botones de categoria
	public void elegirCategoria(View v)
	{
		Intent sendRoundInfo = new Intent(this, AnswerActivity.class);
		// The button's tag must be a String naming the category. AnswerActivity reads it back
		// under the key "categoria".
		sendRoundInfo.putExtra("categoria", (String) v.getTag());
		startActivity(sendRoundInfo);
	}
}
