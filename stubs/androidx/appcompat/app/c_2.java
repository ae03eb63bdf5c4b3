// Stand-in for androidx AppCompatActivity (R8 name c): used only as a type; the same class as AppCompatActivity.
package androidx.appcompat.app;

public class c_2 extends AppCompatActivity {
}
