package x.googleguess;

import android.view.View;

/**
 * The launcher: one button for each category. A tap starts a round of the category named by the
 * button's tag.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity {

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	//android:onClick de los botones de categoria
	public void elegirCategoria(View v)
	{
		android.content.Intent sendRoundInfo = new android.content.Intent(this, AnswerActivity.class);
		sendRoundInfo.putExtra("categoria", (String) v.getTag());
		startActivity(sendRoundInfo);
	}
}
