/*
 * Reads a raw text resource chosen by category and device language, and flattens it into one list
 * of strings split on tab characters. readFromFile adds an "en_" or "es_" prefix to the category
 * through concatenarIdioma, maps that name to a raw resource id with getResourceFile, and reads
 * the resource as ISO-8859-1 line by line.
 */
package x.googleguess;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class FileManager {
	
	private int resourceFile = -1;
	public ArrayList<String> readFromFile(Context context,String categoria) {
		ArrayList<String> preguntasYRespuestas = new ArrayList<String>();
	    try {
	    	String nombreCategoria = concatenarIdioma(categoria);
	        // Once a found id is stored, later calls on the same instance reuse it, so a second
	        // category passed to that instance still reads the first one's resource.
	        if(resourceFile==-1) //para no sobreescribirlo
	        {
	        	resourceFile = getResourceFile(nombreCategoria);
	        }
	        InputStream inputStream = context.getResources().openRawResource(resourceFile);
	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream,"ISO-8859-1");
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	            	 // Each tab-separated field becomes its own entry with no line boundary kept,
	            	 // e.g. "Q\tA1\tA2" adds three entries; AnswerActivity then expects nine
	            	 // consecutive entries per question.
	            	 String[] divididoPorTabulacion = receiveString.split("\t");  //te divide cada pregunta y sus respuestas en el string creado
	            	 for(int i=0;i<divididoPorTabulacion.length;i++)
	            	 {
	            		preguntasYRespuestas.add(divididoPorTabulacion[i]);
	            	 }
	            }
	            inputStream.close();
	            return preguntasYRespuestas;
	        }
	    }
	    catch (FileNotFoundException e) {
	        Log.e("login activity", "File not found: " + e.toString());
	    } catch (IOException e) {
	        Log.e("login activity", "Can not read file: " + e.toString());
	    }
	    // After an IOException, the list holds every field added before the read failed.
	    return preguntasYRespuestas; //en caso de error devuelve lo que se haya leido
	}
	
	/**
	 * Returns -1 for any name other than the eight listed.
	 */
	public int getResourceFile(String categoria)
	{
		int resource = -1;
		if(categoria.equals("es_culture"))
		{
			resource=R.raw.es_culture;
		}
		else if(categoria.equals("es_miscellany"))
		{
			resource=R.raw.es_miscellany;
		}
		else if(categoria.equals("es_questions"))
		{
			resource=R.raw.es_questions;
		}
		else if(categoria.equals("es_celebrities"))
		{
			resource=R.raw.es_celebrities;
		}
		else if(categoria.equals("en_culture"))
		{
			resource=R.raw.en_culture;
		}
		else if(categoria.equals("en_miscellany"))
		{
			resource=R.raw.en_miscellany;
		}
		else if(categoria.equals("en_questions"))
		{
			resource=R.raw.en_questions;
		}
		else if(categoria.equals("en_celebrities"))
		{
			resource=R.raw.en_celebrities;
		}
		return resource;
	}
	
	private String concatenarIdioma(String file)
	{
		// Any language besides "en" or "es" falls back to English, e.g. "fr" with "culture" gives
		// "en_culture".
		String lenguaje = Locale.getDefault().getLanguage();
		if(lenguaje.equals("en"))
		{
			return "en_"+file;
		}
		else if (lenguaje.equals("es"))
		{
			return "es_"+file;
		}
		else
			return "en_"+file;
	}
}
